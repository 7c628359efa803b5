/*
 * Shows the user's ignored security items in a list and lets them act on some of them again. Each
 * onResume, and each result for request code 1000, calls refreshRecentList. That method reads the
 * items from SafeCheckIgnoreData on an IO thread and hands them to the main thread. There
 * ignoreList is replaced and copied into the adapter, so both hold the same items after every
 * refresh. Repair taps on a row reach the two-click listener that initData sets on the adapter.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.security

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.SecurityIgnoreAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.SecurityIgnoreViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.data.SafeCheckIgnoreData
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.widget.EmptyRecyclerView
import com.pelrivik.android.base.utils.PermissionsHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SecurityIgnoreListActivity : BaseActivity() {

    /**
     * Holds the last loaded items; refreshRecentList clears and refills it, and getActivity
     * returns it.
     */
    private val ignoreList by lazy {
        arrayListOf<Security>()
    }
    private val adapter by lazy {
        SecurityIgnoreAdapter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.safety_txt_ignore)
        findViewById<EmptyRecyclerView>(R.id.emptyRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<EmptyRecyclerView>(R.id.emptyRecyclerView).setEmptyView(findViewById<LinearLayout>(R.id.empty))
        // Registered once on the lazy adapter; later refreshes only swap that adapter's items, so
        // the listener stays attached.
        adapter.setTwoClickListener(object : SecurityIgnoreViewHolder.OnTwoClickListener {
            override fun onRepair(security: Security?) {
               // 2: USB item, 9: risky permissions item; other types do nothing here
               when(security?.type) {
                   2 -> {
                       reportEvent("Safety_USB_Restore_Click")
                       // When the user comes back from the USB settings screen, onResume reloads
                       // the list.
                       PermissionsHelper.openUsbSettings(this@SecurityIgnoreListActivity)
                   }
                   9 -> {
                       startActivity(Intent(this@SecurityIgnoreListActivity,
                           SecurityRiskListActivity::class.java))
                   }

               }
            }

        })
    }


    override fun initViews() {

    }

    override fun initCustomData() {

    }

    override fun initListeners() {

    }

    override fun getLayoutId(): Int {
        return androidx.appcompat.R.layout.activity_security_ignore_list
    }

    private fun refreshRecentList() {
        // Emits one snapshot of the ignored items and then completes; the read runs on
        // Schedulers.io and the handler below runs on the main thread, where the RecyclerView is
        // touched.
        Observable.create(ObservableOnSubscribe<List<Security>> { observableEmitter ->
            observableEmitter.onNext(SafeCheckIgnoreData.getSecurityItems(this))
            observableEmitter.onComplete()
        })
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getActivity().clear()
                getActivity().addAll(it)
                // The adapter is attached only once data has arrived, and the same instance is set
                // again on each later refresh.
                findViewById<EmptyRecyclerView>(R.id.emptyRecyclerView).adapter = adapter
                // Clearing before addAll replaces rows rather than appending, so repeated
                // refreshes add no duplicates; an empty result leaves the adapter empty.
                adapter.clear()
                adapter.addAll(getActivity())
            }
    }

    override fun onResume() {
        super.onResume()
        refreshRecentList()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 triggers a reload here; other results rely on the reload in
        // onResume.
        if (requestCode == 1000) {
            refreshRecentList()
        }
    }

    fun getActivity(): ArrayList<Security> = ignoreList

}
