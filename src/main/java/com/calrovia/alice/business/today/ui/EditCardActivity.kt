/*
 * Lets the user reorder a list of TodayItem cards by dragging them up or down, and tells the
 * caller whether anything was dragged. obtainIntent turns the list into a JSON string extra, and
 * onCreate parses it back, drops null entries and hands the list to EditCardAdapter. Each finished
 * drag sends the adapter's current order to TodayViewModel.updateCard and sets hasEdit. Errors
 * from the view model appear as toasts. finish returns RESULT_OK only after at least one drag has
 * ended.
 */
package com.calrovia.alice.business.today.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.calrovia.alice.R
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.viewmodel.TodayViewModel
import com.calrovia.alice.databinding.TodayEditCardBinding
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.ui.base.BaseActivity
import kotlin.LazyThreadSafetyMode
import kotlin.collections.filterNotNull
import kotlin.collections.toMutableList

class EditCardActivity : BaseActivity() {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so this assumes the binding is only read from one
     * thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        TodayEditCardBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding = binding

    val vmToday by viewModels<TodayViewModel>()

    private val adapter = EditCardAdapter()
    /**
     * Set by onItemDragEnd and never cleared; finish reads it to choose the result code.
     */
    private var hasEdit = false

    /**
     * Assigned in onCreate before the adapter receives it; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderArray: MutableList<TodayItem>

    companion object {
        // The "key_order" key must match the one onCreate parses, or the screen opens with nothing
        // to parse.
        fun obtainIntent(context: Context, array: List<TodayItem>): Intent {
            val intent = Intent(context, EditCardActivity::class.java)
            intent.putExtra("key_order", JsonUtils.formatArray(array, TodayItem::class.java))
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.title_edit_card)

        orderArray = JsonUtils.parseArray(intent.getStringExtra("key_order"), TodayItem::class.java).filterNotNull().toMutableList()

        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter
        adapter.setList(orderArray)
        adapter.draggableModule.let {
            it.isDragEnabled = true
            it.isSwipeEnabled = false
            // Drags are limited to vertical moves, and swipe is off, so cards can be reordered but
            // not removed.
            it.itemTouchHelperCallback.setDragMoveFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN)
            it.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(holder: RecyclerView.ViewHolder?, position: Int) {
                }

                override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                }

                // Start and end positions are never compared, so a card dropped where it started
                // still counts as an edit and triggers updateCard.
                override fun onItemDragEnd(holder: RecyclerView.ViewHolder?, position: Int) {
                    vmToday.updateCard(adapter.data)
                    hasEdit = true
                }
            })
        }
        vmToday.error.observe(this) {
            showToast(it.msg)
        }
    }


    override fun finish() {
        if (hasEdit) {
            // Without this call the activity keeps the platform default result, RESULT_CANCELED.
            setResult(RESULT_OK, Intent())
        }
        super.finish()
    }


}
