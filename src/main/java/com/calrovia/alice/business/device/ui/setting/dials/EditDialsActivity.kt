/*
 * Lets the user edit the dial list of the device given by the mac extra: tap to mark dials for
 * removal, drag to reorder, and swipe to drop. Confirming removal deletes the marked dials one at
 * a time through DialManageViewModel.dialSetting, with each success starting the next. After the
 * last deletion it pushes the remaining order with pushEditDial. The end of a drag or swipe also
 * pushes the order. The editDial result observed in subscribe clears loading, prunes deleted dials
 * from mList after a removal run, rebuilds the list and posts an Update ATDialStyleEvent on
 * LiveBus.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.ui.adapter.EditDialAdapter
import com.calrovia.alice.business.device.viewmodel.DialManageViewModel
import com.calrovia.alice.databinding.ActivityEditDialBinding
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.utils.DragHelpUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.tracker.setting.ATDialRemoveSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyle
import java.util.Collections
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditDialsActivity : BasePermissionActivity() {
    private var mMac: String = ""
    private lateinit var mList: ArrayList<DialsBean>
    /**
     * Snapshot of the marked dials, taken when removal is confirmed and deleted from last to
     * first.
     */
    private lateinit var deleteList: List<DialsBean>
    private lateinit var editDialAdapter: EditDialAdapter
    /**
     * Count of dials marked for removal. During a removal run it is also the index into deleteList
     * of the next dial to delete.
     */
    private var selectNum = 0
    /**
     * Index of the dial to report as current. It starts from the passed style's index and is
     * chosen again before removal.
     */
    private var currentIndex = 0
    /**
     * Firmware id of the current dial, handed to the adapter as current. It is -999 when the extra
     * is missing.
     */
    private var currentDialId = 0

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityEditDialBinding.inflate(
            layoutInflater
        )
    }
    override fun viewBinding(): ViewBinding {
        return binding
    }

    private val vm by viewModels<DialManageViewModel>()

    private var styleBean: ATDialStyleEvent? = null
    /**
     * Set only after the last deletion succeeds, so the next editDial result prunes mList and
     * rebuilds. A plain reorder push leaves it false.
     */
    private var isRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_edit_dial)
        // toString keeps mMac non-null, so a missing extra yields the text null.
        mMac = intent.getStringExtra("mac").toString()
        // The bean and style extras must be present under the keys written by start. If either is
        // missing, the non-null assertion throws here.
        mList = intent.getParcelableArrayListExtra("bean")!!
        styleBean = (intent.getSerializableExtra("style") as ATDialStyleEvent?)!!
        currentDialId = intent.getIntExtra("current", -999)
        editDialAdapter = EditDialAdapter()
        editDialAdapter.current = currentDialId
        currentIndex = styleBean!!.index

        initUI()
        initAdapter()
        // Set only now: initAdapter counts the preselected dials into selectNum.
        setRightTxtStyle(selectNum > 0)
        subscribe()
    }

    private fun initUI() {
        binding.include.tvRight.setOnClickListener {
            TipsDialog.Builder(this)
                .content(resources.getString(R.string.str_remove_tips))
                .rightText(resources.getString(R.string.str_remove))
                .rightClick {
                    //当要删除的表盘存在选中的表盘时，要选中另一个表盘
                    var unSelectList = mList.filterNot { it.select }
                    // If every dial is marked, none is left to become current, so the dialog
                    // closes without deleting anything.
                    if (unSelectList.isEmpty()) return@rightClick
                    // Example: if the unmarked indices are 2, 5 and 7 and the passed style is at
                    // index 5, index 5 and that dial's id are kept. If the style's dial is marked,
                    // index 2 becomes current.
                    currentIndex = unSelectList[0].index!!
                    currentDialId = unSelectList[0].firmwareWatchFaceId!!
                    unSelectList.forEach {
                        if (it.index == styleBean!!.index) {
                            currentIndex = styleBean!!.index
                            currentDialId = it.firmwareWatchFaceId!!
                        }
                    }
                    // The order pushed after deletion lists only the dials that survive, in their
                    // current list order.
                    mATDialStyleList.clear()
                    unSelectList.forEach {
                        mATDialStyleList.add(getATDialStyle(it.index!!))
                    }
                    deleteList = mList.filter { it.select }
                    // The pre-decrement turns the count into the last index of deleteList. With 3
                    // marked, deleteList[2] goes first, then [1], then [0].
                    selectNum--
                    deleteDials(deleteList[selectNum])
                }
                .create().show()
        }
    }

    fun deleteDials(bean: DialsBean) {
        FileLog.writeNetLog("需要删除的表盘信息:$bean")
        showLoading()
        val setting = ATDialRemoveSetting()
        setting.id = bean.firmwareWatchFaceId.toString()
        setting.index = bean.index!!
        vm.dialSetting(mMac, setting, object : OnSettingListener() {
            override fun onSuccess(p0: String?) {
                super.onSuccess(p0)
                hideLoading()
                LogUtils.d("删除表盘成功:${setting.index}")
                FileLog.writeNetLog("删除表盘成功:${setting.index}")
                // While selectNum is above zero, earlier entries of deleteList remain, and each is
                // started on the main dispatcher.
                if (selectNum > 0) {
                    selectNum--
                    AppHolder.appScope.launch(Dispatchers.Main) { deleteDials(deleteList[selectNum]) }
                } else {
                    // After the last deletion, set the refresh flag and push the new order
                    // together with the current dial.
                    isRefresh = true
                    AppHolder.appScope.launch(Dispatchers.Main) {
                        setDialsSort()
                    }
                }
            }

            // On failure, loading is cleared and a toast is shown. No further dials are deleted in
            // this run.
            override fun onFailure(errCode: Int) {
                super.onFailure(errCode)
                AppHolder.appScope.launch(Dispatchers.Main) {
                    hideLoading()
                    showToast(R.string.str_remove_fail)
                }
            }
        })
    }

    fun setDialsSort() {
        showLoading()
        // Sends the current dial's style and the whole ordered list. The outcome arrives through
        // vm.editDial.
        vm.pushEditDial(mMac, getATDialStyle(currentIndex), mATDialStyleList)
    }

    /**
     * Styles in the order to push, rebuilt from mList before each push.
     */
    private var mATDialStyleList = arrayListOf<ATDialStyle>()

    /**
     * Kept so that a rebuild can detach the previous helper before attaching a new one.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    private fun initAdapter() {
        //获取选中的表盘的数量
        mList.forEach { dial ->
            if (dial.select)
                selectNum++
        }
        binding.recyclerView.adapter = editDialAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        editDialAdapter.setList(mList)

        editDialAdapter.setOnItemClickListener { _, _, position ->
            if (mList[position].index != 1) {
                if (mList[position].select) {
                    mList[position].select = false
                    selectNum--
                    editDialAdapter.notifyItemChanged(position)
                } else {
                    mList[position].select = true
                    selectNum++
                    editDialAdapter.notifyItemChanged(position)
                }
                setRightTxtStyle(selectNum > 0)
            }
        }

        val utils = DragHelpUtils(object : DragHelpUtils.OnItemTouchCallbackListener {
            override fun onSwiped(adapterPosition: Int) {
                // Swiping only removes the dial locally. The new order is pushed when clearView
                // runs.
                if (mList[adapterPosition].select) {
                    selectNum--
                    setRightTxtStyle(selectNum > 0)
                }
                mList.removeAt(adapterPosition) // 移除数据
                editDialAdapter.notifyItemRemoved(adapterPosition) // 刷新数据
            }

            override fun onMove(srcPosition: Int, targetPosition: Int): Boolean {
                Collections.swap(mList, srcPosition, targetPosition)
                editDialAdapter.notifyItemMoved(srcPosition, targetPosition)
                return true
            }

            // Runs when a drag or swipe gesture ends. It resyncs the adapter with mList, maps
            // every dial's index to a style and pushes that order, marked dials included.
            override fun clearView() {
                editDialAdapter.setList(mList)
                mATDialStyleList.clear()
                mList.forEach {
                    mATDialStyleList.add(getATDialStyle(it.index!!))
                }
                setDialsSort()
            }
        })

        utils.setDragEnable(true)
        utils.setSwipeEnable(true)
        // initAdapter runs again after a removal refresh. Detaching the old helper keeps two
        // helpers from acting on the same RecyclerView.
        this.itemTouchHelper?.attachToRecyclerView(null)
        val itemTouchHelper = ItemTouchHelper(utils)
        this.itemTouchHelper = itemTouchHelper
        // 绑定到 RecyclerView
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    private fun subscribe() {
        vm.editDial.observe(this@EditDialsActivity) {
            hideLoading()
            // Only a successful push that follows deletions prunes the list. Filtering mList by
            // select removes exactly the dials that were just deleted.
            if (it && isRefresh) {
                isRefresh = false
                var unSelectList = mList.filterNot { it.select }
                mList.clear()
                mList.addAll(unSelectList)
                editDialAdapter.current = currentDialId
                // Reattaches the remove listener and rebuilds the adapter, click handling and
                // touch handling on the pruned list.
                initUI()
                initAdapter()
            }
            setRightTxtStyle(selectNum > 0)

            // Subscribers get the current index, the dial count and every remaining index in list
            // order. This happens on every result, success or not.
            var indexList = arrayListOf<Int>()
            indexList.clear()
            mList.forEach { dial ->
                indexList.add(dial.index!!)
            }
            LiveBus.post(
                ATDialStyleEvent(
                    currentIndex,
                    mList.size,
                    indexList,
                    DialEventType.Update
                )
            )

        }
    }



    /**
     * Always shows the remove label. The button is enabled and orange only when something is
     * marked, otherwise disabled in the hint color.
     */
    fun setRightTxtStyle(isEnable: Boolean) {
        binding.include.tvRight.text = resources.getString(R.string.str_remove)
        binding.include.tvRight.visibility = View.VISIBLE
        if (isEnable) {
            binding.include.tvRight.isEnabled = true
            binding.include.tvRight.setTextColor(ContextCompat.getColor(this, R.color.colorTextOrange))
        } else {
            binding.include.tvRight.isEnabled = false
            binding.include.tvRight.setTextColor(ContextCompat.getColor(this, R.color.colorTextHint))
        }
    }

    /**
     * Maps dial indices 1 to 12 to their style. Any other value, such as 0 or 13, falls back to
     * DialPeace1.
     */
    fun getATDialStyle(index: Int): ATDialStyle {
        return when (index) {
            1 -> ATDialStyle.DialPeace1
            2 -> ATDialStyle.DialPeace2
            3 -> ATDialStyle.DialPeace3
            4 -> ATDialStyle.DialPeace4
            5 -> ATDialStyle.DialPeace5
            6 -> ATDialStyle.DialPeace6
            7 -> ATDialStyle.DialPeace7
            8 -> ATDialStyle.DialPeace8
            9 -> ATDialStyle.DialPeace9
            10 -> ATDialStyle.DialPeace10
            11 -> ATDialStyle.DialPeace11
            12 -> ATDialStyle.DialPeace12
            else -> ATDialStyle.DialPeace1
        }
    }

    companion object {
        /**
         * The extra keys here must match what onCreate reads. The bean list is passed as
         * parcelables and the style as a serializable.
         */
        fun start(
            context: Context, mac: String, bean: ArrayList<DialsBean>,
            style: ATDialStyleEvent,
            currentId: Int
        ) {
            val intent = Intent(context, EditDialsActivity::class.java)
            intent.putExtra("mac", mac)
            intent.putParcelableArrayListExtra("bean", bean)
            intent.putExtra("style", style)
            intent.putExtra("current", currentId)
            context.startActivity(intent)
        }
    }


}
