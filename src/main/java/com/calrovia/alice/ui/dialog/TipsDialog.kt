/*
 * Builds a confirmation dialog with a title, content and either two buttons or one. The Builder
 * setters only record values. create() applies them to a fresh layout, keeps the layout defaults
 * wherever a string is blank, and wires the buttons to dismiss and then run the stored callbacks.
 */
package com.calrovia.alice.ui.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import com.calrovia.alice.R
import com.calrovia.alice.databinding.DialogTipsBinding
import com.calrovia.alice.ui.base.BaseDialog
import com.calrovia.alice.ui.widget.addClickScale

class TipsDialog(context: Context) : BaseDialog(context, R.style.Dialog) {

    class Builder(private val context: Context) {

        /**
         * Blank values keep the text already in the layout.
         */
        private var strTitle = ""
        private var strContent: CharSequence = ""
        private var strLeft = ""
        private var strRight = ""
        private var isSingle = false
        /**
         * Only btnRight reads this; btnOne always dismisses.
         */
        private var rightDismiss = true
        private var isOrange = false

        private var leftClick: (() -> Unit)? = null
        private var rightClick: (() -> Unit)? = null

        fun content(s: CharSequence): Builder {
            this.strContent = s
            return this
        }

        fun title(s: String): Builder {
            this.strTitle = s
            return this
        }

        fun leftText(s: String): Builder {
            this.strLeft = s
            return this
        }

        fun leftClick(l: (() -> Unit)): Builder {
            this.leftClick = l
            return this
        }

        /**
         * With dismiss set to false the dialog stays open when btnRight is tapped, and its
         * callback still runs.
         */
        fun rightText(s: String, dismiss: Boolean = true): Builder {
            this.strRight = s
            this.rightDismiss = dismiss
            return this
        }

        fun rightClick(l: (() -> Unit)): Builder {
            this.rightClick = l
            return this
        }

        fun single(single: Boolean): Builder {
            this.isSingle = single
            return this
        }

        fun enableOrange(o: Boolean = false): Builder {
            this.isOrange = o
            return this
        }

        fun create(): TipsDialog {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = DialogTipsBinding.inflate(inflater)
            val dialog = TipsDialog(context)
            dialog.setContentView(view.root)

            if (strTitle.isNotBlank()) view.tvTitle.text = strTitle
            if (strLeft.isNotBlank()) view.btnLeft.text = strLeft
            // The right label also goes to btnOne, which replaces the right button in single mode,
            // so both carry the same text.
            if (strRight.isNotBlank()) {
                view.btnRight.text = strRight
                view.btnOne.text = strRight
            }
            if (isOrange) {
                view.btnRight.setBackgroundResource(R.drawable.button_orange)
                view.btnOne.setBackgroundResource(R.drawable.button_orange)
            }

            view.tvContent.text = strContent
            // Lets clickable spans in the content respond to taps.
            view.tvContent.movementMethod = LinkMovementMethod.getInstance()

            // The line count is only known after layout, so gravity is chosen on the first layout
            // pass: a single line is centered and more lines are start-aligned. The listener
            // removes itself, so later relayouts keep that gravity.
            view.tvContent.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val singleLine = view.tvContent.lineCount == 1
                    view.tvContent.gravity = if (singleLine) {
                        Gravity.CENTER
                    } else {
                        Gravity.START
                    }
                    view.tvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

            // Single mode hides the left button, the spacer and the right button and shows btnOne;
            // otherwise btnOne is hidden and the pair stays.
            if (isSingle) {
                view.btnLeft.visibility = View.GONE
                view.vSpace.visibility = View.GONE
                view.btnRight.visibility = View.GONE
                view.btnOne.visibility = View.VISIBLE
            } else {
                view.btnOne.visibility = View.GONE
            }

            view.btnLeft.addClickScale()
            view.btnLeft.setOnClickListener {
                // Dismiss is called before the left callback runs.
                dialog.dismiss()
                leftClick?.invoke()
            }
            view.btnRight.addClickScale()
            view.btnRight.setOnClickListener {
                if (rightDismiss) {
                    dialog.dismiss()
                }
                rightClick?.invoke()
            }
            view.btnOne.addClickScale()
            // The single-mode button shares the right callback but ignores rightDismiss.
            view.btnOne.setOnClickListener {
                dialog.dismiss()
                rightClick?.invoke()
            }

            return dialog
        }
    }
}
