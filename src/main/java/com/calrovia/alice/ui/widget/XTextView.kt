/*
 * The tag's width is added to TextView's compound padding on the side set by tvTagGravity, so
 * TextView lays its text out beside an empty strip; onDraw lets TextView draw its text, then
 * paints the border and lines, then draws the tag and separator into that strip. Anything that
 * changes the tag's width must request layout so the padding is read again; a change of colour
 * only needs a redraw. tagSpace is the one measure shared by both paddings and by the right-side
 * drawing position.
 */
package com.calrovia.alice.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.calrovia.alice.R

/**
 * TextView for setting rows: a tag (a label, with an optional separator after it) drawn at the
 * left or right edge, the text in the remaining space, and an optional border and top or bottom
 * line.
 */
class XTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // Read while the TextView constructor measures, before these are set, so every use allows
    // the unset state.
    private var tagText: String? = null
    private var tagPaint: Paint? = null
    private var tagGravity = GRAVITY_LEFT
    private var tagPadding = 0
    private var separator: String? = null
    private var separatorColor = 0
    private var separatorSpace = 0

    /**
     * Shared by the border and both lines; drawLines sets its style and colour before each use.
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rectF = RectF()
    private var borderColor = 0
    private var borderCorner = 0f
    private var borderSize = 0f
    private var lineColor = 0
    private var lineTopSize = 0f
    private var lineTopMarginLeft = 0f
    private var lineTopMarginRight = 0f
    private var lineBottomSize = 0f
    private var lineBottomMarginLeft = 0f
    private var lineBottomMarginRight = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.XTextView, defStyleAttr, 0)
        // Tag size and colour default to the view's own text size and colour.
        tagPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = a.getDimension(R.styleable.XTextView_tvTagTextSize, this@XTextView.textSize)
            color = a.getColor(R.styleable.XTextView_tvTagTextColor, currentTextColor)
            typeface = if (a.getBoolean(R.styleable.XTextView_tvTagTextBold, false)) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        tagGravity = a.getInt(R.styleable.XTextView_tvTagGravity, GRAVITY_LEFT)
        tagPadding = a.getDimensionPixelSize(R.styleable.XTextView_tvTagPadding, 0)
        separator = a.getString(R.styleable.XTextView_tvTagSeparator)
        // The separator colour defaults to the tag colour, which is set just above.
        separatorColor = a.getColor(R.styleable.XTextView_tvTagSeparatorColor, tagPaint!!.color)
        separatorSpace = a.getDimensionPixelSize(R.styleable.XTextView_tvTagSeparatorSpace, 0)
        // Colours default to 0, which is transparent, and sizes to 0, which means the border or
        // line is not drawn.
        borderColor = a.getColor(R.styleable.XTextView_tvBorderColor, 0)
        borderCorner = a.getDimension(R.styleable.XTextView_tvBorderCorner, 0f)
        borderSize = a.getDimension(R.styleable.XTextView_tvBorderSize, 0f)
        lineColor = a.getColor(R.styleable.XTextView_tvLineColor, 0)
        lineTopSize = a.getDimension(R.styleable.XTextView_tvLineTopSize, 0f)
        lineTopMarginLeft = a.getDimension(R.styleable.XTextView_tvLineTopMarginLeft, 0f)
        lineTopMarginRight = a.getDimension(R.styleable.XTextView_tvLineTopMarginRight, 0f)
        lineBottomSize = a.getDimension(R.styleable.XTextView_tvLineBottomSize, 0f)
        lineBottomMarginLeft = a.getDimension(R.styleable.XTextView_tvLineBottomMarginLeft, 0f)
        lineBottomMarginRight = a.getDimension(R.styleable.XTextView_tvLineBottomMarginRight, 0f)
        val text = a.getString(R.styleable.XTextView_tvTagText)
        a.recycle()
        // Called after every field is set, so the layout it requests measures the tag with its
        // final paint and separator.
        setTagText(text)
    }

    fun setTagText(text: String?) {
        tagText = text
        // The tag's width decides the compound padding, so the text needs a new layout as well as
        // a redraw.
        requestLayout()
        invalidate()
    }

    fun setTagTextColor(color: Int) {
        // A colour change leaves the tag's width alone, so a redraw is enough.
        tagPaint?.color = color
        invalidate()
    }

    /**
     * Width the tag takes, its separator and the gap to the text included.
     */
    private fun tagSpace(): Int {
        val paint = tagPaint
        val tag = tagText
        if (paint == null || tag.isNullOrEmpty()) return 0
        // For a 40 px tag, a 5 px separator, a separatorSpace of 4 and a tagPadding of 12: 40 + 4
        // + 5 = 49, and 49 + 12 = 61 is reserved.
        val separatorWidth = separator?.let { separatorSpace + paint.measureText(it) } ?: 0f
        return (paint.measureText(tag) + separatorWidth).toInt() + tagPadding
    }

    override fun getCompoundPaddingLeft(): Int {
        // TextView places and clips its text inside the compound padding, so this keeps the text
        // out of the tag strip.
        return super.getCompoundPaddingLeft() + if (tagGravity == GRAVITY_LEFT) tagSpace() else 0
    }

    override fun getCompoundPaddingRight(): Int {
        return super.getCompoundPaddingRight() + if (tagGravity == GRAVITY_RIGHT) tagSpace() else 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after super, so the border and lines lie over the background and text.
        drawLines(canvas)
        val paint = tagPaint ?: return
        val tag = tagText
        if (tag.isNullOrEmpty()) return
        // With width 300, paddingRight 16 and tagSpace 61, x = 300 - 16 - 61 + 12 = 235, and the
        // tag with its separator ends at 284, the inner right edge; the gap of tagPadding is left
        // on the text's side.
        var x = if (tagGravity == GRAVITY_RIGHT) {
            (width - paddingRight - tagSpace() + tagPadding).toFloat()
        } else {
            paddingLeft.toFloat()
        }
        // The baseline sits where the middle of ascent and descent meets half the height: with
        // ascent -30 and descent 8, y = height / 2 + 11.
        val y = height / 2f - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        canvas.drawText(tag, x, y, paint)
        separator?.let {
            x += paint.measureText(tag) + separatorSpace
            // The tag colour is saved and restored because the same paint draws both.
            val color = paint.color
            paint.color = separatorColor
            canvas.drawText(it, x, y, paint)
            paint.color = color
        }
    }

    private fun drawLines(canvas: Canvas) {
        if (borderSize > 0) {
            linePaint.style = Paint.Style.STROKE
            linePaint.strokeWidth = borderSize
            linePaint.color = borderColor
            // The rectangle is inset by half the stroke so the whole border, which is centred on
            // its path, stays inside the view.
            rectF.set(borderSize / 2, borderSize / 2, width - borderSize / 2, height - borderSize / 2)
            canvas.drawRoundRect(rectF, borderCorner, borderCorner, linePaint)
        }
        linePaint.style = Paint.Style.FILL
        linePaint.color = lineColor
        if (lineTopSize > 0) {
            // The top and bottom lines both use lineColor and are filled rectangles running from
            // their left margin to their right margin.
            canvas.drawRect(lineTopMarginLeft, 0f, width - lineTopMarginRight, lineTopSize, linePaint)
        }
        if (lineBottomSize > 0) {
            canvas.drawRect(
                lineBottomMarginLeft, height - lineBottomSize, width - lineBottomMarginRight, height.toFloat(), linePaint
            )
        }
    }

    companion object {
        /**
         * Values of the tvTagGravity attribute.
         */
        const val GRAVITY_LEFT = 0
        /**
         * Any other tvTagGravity value reserves no room on either side, while the tag is still
         * drawn at the left.
         */
        const val GRAVITY_RIGHT = 1
    }
}
