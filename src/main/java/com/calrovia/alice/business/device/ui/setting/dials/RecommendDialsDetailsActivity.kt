/*
 * Shows a three-column grid of recommended dials and sends a tapped dial on to
 * DialsOperateActivity. A caller uses the companion start to pack the title, current dial id, MAC,
 * dial list, style, device id, dial ids and device dial list into Intent extras. onCreate reads
 * them back under the same keys into fields, and initAdapter hands them to the grid adapter and
 * its click handler. The key strings in start and onCreate must stay matched, or a value arrives
 * missing.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.ui.adapter.DialAdapter
import com.calrovia.alice.databinding.ActivityRecommendDialsDetailsBinding
import com.calrovia.alice.ui.base.BaseActivity

class RecommendDialsDetailsActivity : BaseActivity() {

    private val binding: ActivityRecommendDialsDetailsBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityRecommendDialsDetailsBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    private var title: String = ""

    private var mCurrentDialsId: String = ""

    //蓝牙MAC地址
    private var macAddress = ""
    private var deviceId: String = ""
    private var mData: ArrayList<DialsBean>? = null
    private var styleBean: ATDialStyleEvent? = null
    private lateinit var dialIds: ArrayList<String>

    //当前设备表盘列表
    private var dialsList: ArrayList<ATDialInfoEvent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null" rather than staying as the empty default,
        // because toString is called on the nullable result.
        title = intent.getStringExtra("title").toString()
        mCurrentDialsId = intent.getStringExtra("currentDialsId").toString()
        macAddress = intent.getStringExtra("mac").toString()
        deviceId = intent.getStringExtra("device_id").toString()
        // dialIds has no fallback, so a missing "dial_ids" extra throws here before anything is
        // shown.
        dialIds = intent.getStringArrayListExtra("dial_ids")!!
        // From API 33 the typed getters are used, and if any of these three objects is absent
        // onCreate returns early, so neither the toolbar title nor the grid is set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mData = intent.getParcelableArrayListExtra("bean", DialsBean::class.java) ?: return
            styleBean = intent.getSerializableExtra("style", ATDialStyleEvent::class.java) ?: return
            dialsList = intent.getParcelableArrayListExtra(
                "dials_list", ATDialInfoEvent::class.java
            ) ?: return
        } else {
            mData = intent.getParcelableArrayListExtra<DialsBean>("bean") ?: return
            styleBean = intent.getSerializableExtra("style") as ATDialStyleEvent?
            dialsList = intent.getParcelableArrayListExtra<ATDialInfoEvent>(
                "dials_list"
            ) ?: return
        }
        setToolbarTitle(title)
        initAdapter()
    }


    /**
     * The adapter's constructor value 3 equals the GridLayoutManager span count of 3. The adapter
     * gets the current dial id and the id list as properties before the dial list arrives through
     * setList.
     */
    private fun initAdapter() {
        val adapter = DialAdapter(3)
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter.currentDialsId = mCurrentDialsId
        adapter.dialsIdList = dialIds
        binding.recyclerView.adapter = adapter
        adapter.setList(mData)
        // The position indexes mData, the same list given to setList, so a tap at position 4
        // passes the fifth recommended dial; every other context field is forwarded unchanged.
        adapter.setOnItemClickListener { _, _, position ->
            DialsOperateActivity.start(
                this@RecommendDialsDetailsActivity,
                macAddress,
                mData!![position],
                styleBean!!,
                deviceId,
                mCurrentDialsId,
                dialIds,
                dialsList!!
            )
        }
    }


    companion object {
        /**
         * Builds the Intent that onCreate reads: both lists go in as parcelable array lists, and
         * the style is read back with getSerializableExtra on both API branches.
         */
        fun start(
            context: Context,
            title: String,
            currentDialsId: String,
            mac: String,
            data: ArrayList<DialsBean>,
            dialStyle: ATDialStyleEvent,
            deviceId: String,
            dialIds: ArrayList<String>,
            dialsList: ArrayList<ATDialInfoEvent>
        ) {
            val intent = Intent(context, RecommendDialsDetailsActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("currentDialsId", currentDialsId)
            intent.putExtra("mac", mac)
            intent.putParcelableArrayListExtra("bean", data)
            intent.putExtra("style", dialStyle)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("dial_ids", dialIds)
            intent.putParcelableArrayListExtra("dials_list", dialsList)
            context.startActivity(intent)
        }
    }

}
