/*
 * Builds a two-tab screen for automatic junk cleanup, with a settings page and a report page shown
 * in a ViewPager2. initData fills the title list and the fragment list in the same order, gives
 * the fragments to the nested pager adapter, then links tabs and pages with TabLayoutMediator. The
 * settings fragment is also kept in a field so that permission grants reaching the activity can be
 * passed on to it. Analytics events fire when the report page is selected and when a tab is tapped
 * again.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.belmenix.android.battery.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_auto_junk_file.*

class AutoJunkFileActivity : BaseActivity() {
    // Index 0 is the settings title and index 1 the report title, matching the order of
    // tabFragments.
    private var tabTitles: ArrayList<String>? = null
    private var tabFragments: ArrayList<Fragment>? = null
    // Kept separately from tabFragments so onPermissionsGranted can reach the settings page
    // directly.
    private var setFragment: AutoJunkFileSetFragment? = null

    override fun initViews() {
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_auto_junk_file
    }

    override fun initData(savedInstanceState: Bundle?) {
        reportEvent("AutoClean_Show")
        setDefaultStatusBar()
        statusBarView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.navigation_status_bar_color
            )
        )
        titleBarView.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.navigation_status_bar_color
            )
        )
        titleBarView.setSubPageTitle(R.string.Subscribe_AutoJunkfile)

        tabTitles = ArrayList()
        tabTitles?.add(getString(R.string.Subscribe_Setting))
        tabTitles?.add(getString(R.string.Subscribe_Report))

        tabFragments = ArrayList()
        setFragment = AutoJunkFileSetFragment()
        setFragment?.let { tabFragments?.add(it) }

        tabFragments?.add(AutoJunkFileReportFragment())

        // TabLayoutMediator.attach() clears and rebuilds the tabs from the adapter, so the labels
        // that stay come from the mediator callback below.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles!![0]))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles!![1]))

        val adapter = AutoJunkFilePagerAdapter(supportFragmentManager, lifecycle)
        adapter.addFragments(tabFragments!!)
        viewPager.adapter = adapter
        // With only two pages, a limit of 2 keeps both pages alive whichever one is showing.
        viewPager.setOffscreenPageLimit(2)

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitles!![position]
        }.attach()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Runs only when the tab that is already selected is tapped again; any tab whose text
            // is not the report title counts as the settings tab.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                var event = "AutoClean_CleanSetting_Click"
                if (tab?.text == getString(R.string.Subscribe_Report)) {
                    event = "AutoClean_CleanReport_Click"
                }
                reportEvent(event)
            }
        })

    }

    override fun initListeners() {
    }

    override fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        super.onPermissionsGranted(requestCode, grantPermissions)
        // The activity receives the permission result, so the settings fragment gets it here to
        // finish turning auto-clean on.
        setFragment?.onPermissionsGranted(requestCode, grantPermissions)
    }

    override fun initCustomData() {
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 1 is the report page because AutoJunkFileReportFragment was added
                // second.
                if (1 == position) {
                    reportEvent("AutoClean_Report_Show")
                }
            }
        })
    }

    // Holds fragment instances created ahead of time; addFragments must run before the pager asks
    // for pages.
    class AutoJunkFilePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        private val fragments = ArrayList<Fragment>()
        fun addFragments(fragments: ArrayList<Fragment>) {
            this.fragments.addAll(fragments)
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the instance stored at that index; the position must be below getItemCount.
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

}
