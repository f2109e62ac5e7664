/*
 * Shows one day's temperature readings for a bean handed in through the intent. onCreate derives
 * the start of that day, wires up the refresh layout and calls query. query shows the loader and
 * asks TemperatureViewModel for that day and pageNum. The reply comes back through
 * tempListDetailRes, where the observer reads the same pageNum to choose between replacing the
 * list and appending to it. That is why pageNum is set before each query.
 */
package com.calrovia.alice.business.temperature.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.temperature.api.model.ALlTempDetailBean
import com.calrovia.alice.business.temperature.ui.adapter.HighTempAdapter
import com.calrovia.alice.business.temperature.viewmodel.TemperatureViewModel
import com.calrovia.alice.databinding.ActivityTemperatureListBinding
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.utils.DateTimeUtils
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime

/**
 * Every reading of one day of the all-temperatures list (time and value), page by page: pull down
 * reloads, pull up loads the next page.
 */
class TemperatureListDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_BEAN = "key_bean"

        fun start(context: Context, bean: ALlTempDetailBean) {
            // The bean travels as a Serializable extra and is read back with getSerializableExtra
            // in onCreate.
            context.startActivity(Intent(context, TemperatureListDetailActivity::class.java).putExtra(KEY_BEAN, bean))
        }
    }

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityTemperatureListBinding.inflate(layoutInflater) }

    override fun viewBinding(): ViewBinding = binding

    private val vm by viewModels<TemperatureViewModel>()
    /**
     * runBlocking waits on the calling thread for the stored unit. It runs once, when onCreate
     * first touches the adapter.
     */
    private val userUnit by lazy { runBlocking { AccountStoreRepository.getUserUnit().temperature } }
    private val adapter by lazy { HighTempAdapter(userUnit, true) }
    private var dayTime = 0L
    private var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no bean, the date falls back to the current time before it is cut to the start of
        // the day, so the screen shows today.
        val bean = intent.getSerializableExtra(KEY_BEAN) as ALlTempDetailBean?
        dayTime = DateTimeUtils.startOfDay(bean?.date ?: System.currentTimeMillis())
        binding.tvTitle.text = DateTime(dayTime).toString(getString(R.string.date_format_measure_year_month_day))
        binding.tvFilter.visibility = View.GONE
        binding.ivBack.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            pageNum = 1
            query()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // pageNum is raised before the request, so the observer appends the reply. For
            // example, after two pull-ups pageNum is 3.
            pageNum += 1
            query()
        }
        vm.tempListDetailRes.observe(this) { data ->
            hideLoading()
            if (pageNum == 1) {
                adapter.setList(data?.list)
                binding.refreshLayout.finishRefresh()
            } else {
                // A null list appends nothing, but the load-more spinner is still stopped.
                data?.list?.let { adapter.addData(it) }
                binding.refreshLayout.finishLoadMore()
            }
            // The empty state follows everything loaded so far, not only the last page.
            binding.tvEmpty.isVisible = adapter.data.isEmpty()
            binding.recyclerView.isVisible = adapter.data.isNotEmpty()
        }
        query()
    }

    private fun query() {
        showLoading()
        vm.getSingleDayTemperatureInfo(dayTime, pageNum)
    }
}
