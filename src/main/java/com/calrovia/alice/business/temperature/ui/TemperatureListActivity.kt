/*
 * Shows a paged list of temperature records grouped by month, with a title popup to switch between
 * the all and high queries and a month picker to filter them. Every user action ends in queryData,
 * which picks a view model request by comparing the current title string. One observer on
 * allTempRes then sorts, groups and merges each response into mData before handing it to the
 * adapter. That observer depends on isFilter and pageNum being set before the response arrives,
 * because together they decide whether the list is replaced or appended.
 */
package com.calrovia.alice.business.temperature.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.temperature.api.model.ALlTempDetailBean
import com.calrovia.alice.business.temperature.api.model.CustomTempListBean
import com.calrovia.alice.business.temperature.ui.adapter.AllTempAdapter
import com.calrovia.alice.business.temperature.viewmodel.TemperatureViewModel
import com.calrovia.alice.databinding.ActivityTemperatureListBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.utils.DateTimeUtils
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class TemperatureListActivity : BaseActivity() {


    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TemperatureListActivity::class.java)
            context.startActivity(intent)
        }
    }

    val binding by lazy {
        ActivityTemperatureListBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding? {
        return binding
    }

    private val vm by viewModels<TemperatureViewModel>()

    var isFilter = false

    //当前的筛选条件
    @set:JvmName("assignMTitle")
    lateinit var mTitle: String

    var pageNum: Int = 1

    private val userUnit by lazy {
        // runBlocking waits on the repository on the calling thread; since adapter reads this
        // value in its initializer, the wait happens while the activity instance is constructed.
        runBlocking { AccountStoreRepository.getUserUnit().temperature }
    }

    private val adapter = AllTempAdapter(userUnit)

    //查询到数据后按月份分组的列表
    var mData = mutableListOf<CustomTempListBean>()

    /**
     * Month start in milliseconds, used as the picker's initial value and overwritten by each
     * picked value, even if that month returns no data.
     */
    var currentMonthTimeStamp: Long = DateTimeUtils.startOfMonth(System.currentTimeMillis())
    /**
     * filterTimeStamp is the applied filter reused by refresh and load-more;
     * pendingFilterTimeStamp holds a picked month until a non-empty response confirms it.
     */
    private var filterTimeStamp: Long? = null
    private var pendingFilterTimeStamp: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
        initAdapter()
        subscribe()
        queryData(pageNum)
    }

    private fun initUI() {
        mTitle =
            resources.getString(R.string.str_all_temp)

        setMTitle(mTitle)
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvTitle.setOnClickListener {
            initPop(it!!, mTitle) {
                mTitle = it
                setMTitle(mTitle)
                pageNum = 1
                queryData(pageNum)
            }

        }
        binding.tvFilter.setOnClickListener {
            PickerHelper.showBirthPicker(
                this,
                resources.getString(R.string.str_filter_time),
                currentMonthTimeStamp,
                1,
                0,
                true
            ) { tts ->
                currentMonthTimeStamp = tts
                pendingFilterTimeStamp = tts
                queryData(1, tts)
                // Must follow queryData, which resets isFilter to false; the observer reads this
                // flag to treat the response as a filter result.
                isFilter = true
            }
        }
        binding.refreshLayout.setOnRefreshListener {
            // The observer also finishes the refresh when data arrives; the 2000 ms delay limits
            // how long the indicator stays if nothing comes back.
            it.finishRefresh(2000)
            pageNum = 1
            queryData(pageNum)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            it.finishLoadMore(2000)
            // The page is advanced before the response, and nothing here rolls it back if the
            // request fails.
            pageNum += 1
            queryData(pageNum)
        }
    }

    fun setMTitle(title: String) {
        binding.tvTitle.text = title
        // Passes the current title string to the adapter as its type, so the adapter follows the
        // chosen query.
        adapter.type = mTitle
    }

    /**
     * The default is evaluated on each call, so calls without a timestamp keep the last applied
     * filter. A title matching neither string sends no request but still shows loading.
     */
    fun queryData(number: Int, timeStamp: Long? = filterTimeStamp) {
        isFilter = false
        showLoading()
        when (mTitle) {
            resources.getString(R.string.str_all_temp) -> {
                vm.getAllTemperatureInfo(number, timeStamp)
            }

            resources.getString(R.string.str_high_temp) -> {
                vm.getHigherTemperatureInfo(number, timeStamp)
            }
        }
    }

    private fun initAdapter() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

    }


    private fun subscribe() {
        //获取体温数据 两种情况
        vm.allTempRes.observe(this) { data ->
            hideLoading()
            var map: Map<String, List<ALlTempDetailBean>>? = null
            // An empty filter result is dropped with a toast: the list, pageNum and the applied
            // filter stay unchanged.
            if (isFilter) {
                if (data?.list.isNullOrEmpty()) {
                    showToast(resources.getString(R.string.str_no_data_month))
                    return@observe
                }
                filterTimeStamp = pendingFilterTimeStamp
                pageNum = 1
            }
            // Page 1 replaces the accumulated groups; later pages append to them.
            if (pageNum == 1) {
                mData.clear()
                binding.refreshLayout.finishRefresh()
            } else {
                binding.refreshLayout.finishLoadMore()
            }
            //按日期降序排序
            data?.list?.sortByDescending {
                it.date
            }


            // groupBy keeps first-seen order, so after the descending sort the month groups are
            // also newest first.
            map = data?.list?.groupBy {
                val dt = DateTime(it.date).toString("yyyy年MM月")
                dt
            }
            map?.forEach { (s, u) ->
                val dt =
                    DateTimeFormat.forPattern("yyyy年MM月dd日").parseDateTime(s + "1日").millis
                val itemData =
                    CustomTempListBean(s, dt, u.toMutableList())


                if (mData.isEmpty()) {
                    mData.add(itemData)
                } else {
                    // Only the last group is compared, so a month split across two pages is
                    // merged. This relies on every page being sorted newest first.
                    if (mData[mData.size - 1].date == itemData.date) {
                        //合并同一月份
                        mData[mData.size - 1].list!!.addAll(itemData.list!!)
                    } else {
                        mData.add(itemData)
                    }
                }

            }
            adapter.setList(mData)
            // The empty label and the list are shown as exact opposites, based on mData after
            // merging.
            binding.tvEmpty.visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.visibility =
                if (binding.tvEmpty.visibility == View.VISIBLE) View.GONE else View.VISIBLE


        }


    }

    /**
     * Shows the type popup under view and passes the tapped option's text to callback, which
     * queryData later matches against the same string resources.
     */
    fun initPop(view: View?, title: String?, callback: ((String) -> Unit)?) {
        val contentView =
            LayoutInflater.from(this).inflate(
                R.layout.pop_temp_type,
                null, false
            )
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.isTouchable = true

        popupWindow.showAsDropDown(view, 0, 0)


        val tvAll = popupWindow.contentView.findViewById<TextView>(R.id.tv_all_temp)
        val tvHigh = popupWindow.contentView.findViewById<TextView>(R.id.tv_high_temp)
        tvAll.setOnClickListener {
            callback?.invoke(tvAll.text.toString())
            popupWindow.dismiss()
        }
        tvHigh.setOnClickListener {
            callback?.invoke(tvHigh.text.toString())
            popupWindow.dismiss()
        }

        // Highlights the option that matches the current title. If neither matches, both keep the
        // colours from the layout.
        if (title == tvAll.text.toString()) {
            tvAll.setTextColor(resources.getColor(R.color.colorPrimary))
            tvHigh.setTextColor(resources.getColor(R.color.colorTextBlack))
        } else if (title == tvHigh.text.toString()) {
            tvAll.setTextColor(resources.getColor(R.color.colorTextBlack))
            tvHigh.setTextColor(resources.getColor(R.color.colorPrimary))
        }
    }
}
