/*
 * Screen for managing notification-cleanup keywords, shown as centered chips in a flexbox
 * RecyclerView. Keywords are stored through NotificationCleanKeyDaoHelper. Adding one inserts a
 * row and appends it to keywords in memory, while removing one deletes the row and reloads the
 * whole list from the helper. Both paths then call notifyDataSetChanged on AppsAdapter and report
 * an event.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenix.android.battery.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanKeyDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanKey
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.NotificationbarKeywordAddEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil

class NotificationCleanKeyHintActivity : BaseActivity() {
    /**
     * Backing list handed to AppsAdapter; it is changed in place and then followed by
     * notifyDataSetChanged rather than being replaced.
     */
    var keywords: MutableList<NotificationCleanKey?> =
        ArrayList<NotificationCleanKey?>()
    private lateinit var appsAdapter: AppsAdapter
    private val keyDaoHelper = NotificationCleanKeyDaoHelper()


    /**
     * Relies on appsAdapter, a lateinit assigned in initData; calling this before that throws
     * UninitializedPropertyAccessException. When loadAll gives null, the list is left empty.
     */
    private fun refreshRecentList() {
        keywords.clear()
        var key: List<NotificationCleanKey?>? = keyDaoHelper.loadAll()
        key?.let {
            keywords.addAll(it)
            appsAdapter.notifyDataSetChanged()
        }
    }

    override fun initViews() {
    }

    override fun getLayoutId2(): Int = androidx.appcompat.R.layout.activity_notification_clean_key_hint

    override fun initData(bundle: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.Notificationbar_Cleanup_Keyword_pageTitle)
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        // In the flexbox library, 0 is row direction and justifyContent 2 centers each line, so
        // chips wrap left to right and sit centered.
        flexboxLayoutManager.flexDirection = 0
        flexboxLayoutManager.justifyContent = 2
        val recyclerView = findViewById<RecyclerView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.recyclerView)!!
        recyclerView.layoutManager = flexboxLayoutManager
        appsAdapter = AppsAdapter(keywords)
        recyclerView.adapter = appsAdapter
    }

    override fun initListeners() {
        refreshRecentList()
    }

    /**
     * Inner class, so the remove listener can reach the activity's keyDaoHelper and
     * refreshRecentList.
     */
    private inner class AppsAdapter(data: List<NotificationCleanKey?>) :
        BaseQuickAdapter<NotificationCleanKey?, BaseViewHolder>(
            androidx.appcompat.R.layout.item_notification_clean_key,
            data
        ) {
        override fun convert(holder: BaseViewHolder?, item: NotificationCleanKey?) {
            bindKeyItem(holder, item)
        }

        protected fun bindKeyItem(holder: BaseViewHolder?, item: NotificationCleanKey?) {
            if (null != holder && null != item) {
                holder.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvKeyContent, item.key)
                // The listener is set on each bind and captures the bound item, so a recycled view
                // deletes the keyword it currently shows.
                holder.getView<View>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.cancel).setOnClickListener {
                    keyDaoHelper.delete(item)
                    // Reloads from storage instead of removing the entry from keywords, so the
                    // list matches what the helper still holds.
                    refreshRecentList()
                    reportEvent("Notificationbarcleanup_Keyword_Remove_Click")
                }
            }
        }
    }

    override fun initCustomData() {
        findViewById<Button>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btnAdd)!!.setOnClickListener {
            var keyContent = findViewById<EditText>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.etKeyContent)!!.text.toString()
            // Only a fully empty field is ignored; whitespace-only text is stored as a keyword.
            if (TextUtils.isEmpty(keyContent)) {
                return@setOnClickListener
            }
            var insert: Long = keyDaoHelper.insert(NotificationCleanKey(keyContent))
            // A negative result is treated as a failed insert, and nothing is added, cleared or
            // reported.
            if (insert < 0) {
                return@setOnClickListener
            }

            // The in-memory entry carries the id returned by insert, unlike the object that was
            // passed to insert.
            keywords.add(NotificationCleanKey(insert, keyContent))
            appsAdapter.notifyDataSetChanged()
            // The input is cleared only after a successful insert, so rejected text stays in the
            // field.
            findViewById<EditText>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.etKeyContent)!!.setText(null as CharSequence?)
            reportEvent("Notificationbarcleanup_Keyword_Add_Click")
            UpEventUtil.reportEvent(NotificationbarKeywordAddEvent(keyContent))
        }
    }
}
