/*
 * Hosts the battery consumption screen as two swipeable pages, the latest record and the record
 * history, linked to a tab strip. The fragments list is filled in initData before the pager
 * adapter is created, and the adapter reads pages straight from that list. Tab titles are given in
 * the same order as the fragments.
 */
package com.belmenix.android.battery.ui.loss

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belmenix.android.battery.R
import com.belmenix.android.battery.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_loss.*

class LossActivity : BaseActivity() {

    // Page order here sets both the pager positions and the tab each title belongs to.
    private val fragments = mutableListOf<Fragment>()

    private var pagerAdapter: MyPagerAdapter? = null

    override fun getLayoutId2(): Int = R.layout.activity_loss


    // Keeps only the visible page in the resumed state, so each fragment's onScreenResumed
    // tracking fires only when its page is shown.
    @SuppressLint("WrongConstant")
    private inner class MyPagerAdapter internal constructor(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    override fun initCustomData() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarColor2(R.color.gradient_blue_start)
        titleBarView.setSubPageTitle(R.string.BatteryProtection_Consume)
        titleBarView.setBackgroundColorResource(resources.getColor(R.color.gradient_blue_start))
        // Index 0 is the latest-record page and index 1 the history page; the titles array below
        // must follow this order.
        fragments.add(NewRecordFragment())
        fragments.add(HistoryRecordFragment())
        pagerAdapter = MyPagerAdapter(supportFragmentManager)

        // The pager needs its adapter before setViewPager, so the tab strip can read the page
        // count.
        view_pager?.adapter = pagerAdapter
        val titles = arrayOf(getString(R.string.BatteryProtection_Consume_RecentRecord_Title), getString(R.string.BatteryProtection_Consume_HistoryRecord_Title))
        tab_layout?.setViewPager(view_pager, titles)
    }

    override fun initViews() {
    }

    override fun initListeners() {
    }
}
