/*
 * Shows ModeFragment and ModeChangeFragment as two tabs in a view pager with a tab strip. initData
 * fills the shared fragment list, builds the adapter over it and binds the tab titles, whose order
 * must match the list.
 */
package com.belmenix.android.battery.ui.mode

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belmenix.android.battery.R
import com.belmenix.android.battery.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mode.*

class ModeActivity : BaseActivity() {
    override fun getLayoutId2(): Int {
        return R.layout.activity_mode
    }

    override fun initCustomData() {

    }

    override fun initListeners() {

    }

    // The adapter reads this list directly, so page positions and the page count follow insertion
    // order.
    private val fragments: MutableList<Fragment> = ArrayList()
    private var pagerAdapter: MyPagerAdapter? = null

    override fun initViews() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        this.setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.BatteryProtection_Mode_PageTitle)
        fragments.add(ModeFragment())
        fragments.add(ModeChangeFragment())
        pagerAdapter = MyPagerAdapter(supportFragmentManager)
        // The adapter is attached only when the pager view exists; tab binding below still runs.
        if (view_pager != null) {
            view_pager.adapter = pagerAdapter
        }
        val titles = arrayOf(
            getString(R.string.BatteryProtection_Mode_PageTitle),
            getString(R.string.BatteryProtection_Mode_Switch)
        )
        tab_layout?.setViewPager(view_pager, titles)
    }

    // The non-null assertion on the manager throws if none is passed; only the visible page's
    // fragment is resumed, and the others stay started.
    @SuppressLint("WrongConstant")
    private inner class  MyPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // Returns the same instance for a position each time, so the fragments keep their
            // state between page switches.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

}
