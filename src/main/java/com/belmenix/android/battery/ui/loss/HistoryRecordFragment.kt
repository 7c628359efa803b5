/*
 * Shows the stored battery-health history as a list whose first row is a chart over all records
 * and whose following rows each describe one record. During data setup, every BatteryRecord from
 * BatteryRecordDaoHelper is turned into both a RecordItem row and a ChartData point, and these are
 * added to the shared entities list that the adapter renders. RecordAdapter chooses the row layout
 * from each entity's item type, so chartItemType and recordItemType must stay distinct.
 */
package com.belmenix.android.battery.ui.loss

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belmenix.android.battery.R
import com.belmenix.android.battery.data.local.BatteryRecord
import com.belmenix.android.battery.data.local.manage.BatteryRecordDaoHelper
import com.belmenix.android.battery.ui.base.BaseFragment
import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.battery.widget.chart.RecordChart
import com.belmenix.android.battery.widget.chart.data.ChartData
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.fragment_history_record.*

class HistoryRecordFragment : BaseFragment() {

    private lateinit var recordAdapter: RecordAdapter

    private lateinit var helper: BatteryRecordDaoHelper

    // Backing list handed to RecordAdapter; it holds at most one ChartItem followed by one
    // RecordItem per stored record, in query order.
    private var entities = ArrayList<MultiItemEntity>()
    private var recordItems = ArrayList<RecordItem>()

    private var batteryRecords = ArrayList<BatteryRecord>()
    private var chartData = ArrayList<ChartData>()
    // Item-type keys that RecordAdapter maps to layouts; ChartItem and RecordItem return these
    // from getItemType.
    private var chartItemType = 0
    private val recordItemType = 1

    override fun getLayoutId(): Int = R.layout.fragment_history_record

    override fun onScreenResumed() {
        super.onScreenResumed()
        trackEvent("BatteryDoctor_Healthy_HistoryRecord_Show")
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideTitleBar()
        hideStatusBarView()
    }

    override fun initListener() {
    }

    // loadRecords runs before the adapter is built, so the adapter starts out with the filled
    // entities list; with no rows, the inflated empty view is shown instead.
    override fun initData() {
        loadRecords()
        recordAdapter = RecordAdapter(entities)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_record_empty, null, false)
        recordAdapter.emptyView = emptyView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = recordAdapter
    }

    // Fills recordItems and chartData in step, one entry each per record, then places them in
    // entities.
    private fun loadRecords() {
        // No records exist before the battery health has been estimated once
        if (SPHelper.getInstance().getInt("is_estimate_health", 0) == 0) {
            return
        }
        helper = BatteryRecordDaoHelper()
        // The DAO result is cast to ArrayList, so this relies on queryAll returning that concrete
        // type.
        batteryRecords = helper.queryAll() as ArrayList<BatteryRecord>
        for (item in batteryRecords) {
            val recordItem = RecordItem()
            recordItem.capacity = item.capacity
            recordItem.health = item.health
            recordItem.startPercent = item.startPercent
            recordItem.endPercent = item.endPercent
            recordItem.time = item.time
            recordItems.add(recordItem)
            // Each chart point holds the percent charged during the session and the capacity; for
            // example, startPercent 20 and endPercent 80 with capacity 3000 give ChartData(60,
            // 3000).
            val chartDataItem = ChartData(item.endPercent - item.startPercent, item.capacity)
            chartData.add(chartDataItem)
        }
        // The chart row is added only when at least one record exists, so an empty history leaves
        // entities empty and the empty view appears.
        if (batteryRecords.size > 0) {
            entities.add(ChartItem(chartData))
            entities.addAll(recordItems)
        }
    }

    // Single list row that carries every chart point; its type key comes from the enclosing
    // fragment's chartItemType.
    private inner class ChartItem(items: ArrayList<ChartData>) : com.chad.library.adapter.base.entity.MultiItemEntity {
        var chartData: ArrayList<ChartData> = ArrayList()
            private set

        init {
            this.chartData = items
        }


        override fun getItemType(): Int {
            return chartItemType
        }
    }

    // One history row copied field by field from a BatteryRecord, so the adapter does not need the
    // database entity.
    private inner class RecordItem : com.chad.library.adapter.base.entity.MultiItemEntity {
        internal var health: Int = 0
        internal var startPercent: Int = 0
        internal var endPercent: Int = 0
        internal var capacity: Int = 0
        internal var time: Long = 0


        override fun getItemType(): Int {
            return recordItemType
        }
    }

    // Multi-type adapter that inflates item_record_chart for the chart row and item_health for
    // each record row.
    private inner class RecordAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            addItemType(chartItemType, R.layout.item_record_chart)
            addItemType(recordItemType, R.layout.item_health)
        }

        /**
         * A null entity matches neither branch and binds nothing; each branch casts to the class
         * whose type key it matched.
         */
        override fun convert(holder: BaseViewHolder?, any: MultiItemEntity?) {
            when (any?.itemType) {
                chartItemType -> {
                    val chartItem = any as ChartItem
                    val chart = holder?.getView<RecordChart>(R.id.chart) as RecordChart
                    chart.setData(chartItem.chartData)
                }
                recordItemType -> {
                    val item = any as RecordItem
                    holder?.setText(R.id.tv_health_percent, "${item.health}%")
                    holder?.setText(R.id.tv_time, CommonUtils.formatDateTime(item.time))
                    if (holder != null) {
                        // If formatting or setting the charge-range text throws, the exception is
                        // swallowed, the view keeps its previous text, and the capacity and
                        // progress fields are still bound.
                        try {
                            holder.setText(R.id.charge_percent,
                                    getString(R.string.BatteryProtection_Consume_Recharge_Quantity, "${item.startPercent}", "${item.endPercent}"))
                        } catch (e: Exception) {
                        }
                    }
                    holder?.setText(R.id.tv_volume, getString(R.string.BatteryProtection_Consume_Estimated_Capacity, "${item.capacity}"))
                    // The health value is used directly as the bar progress, so it is read as a
                    // percentage on the bar's scale.
                    holder?.getView<ProgressBar>(R.id.progress_health)?.progress = item.health
                }
            }
        }
    }
}
