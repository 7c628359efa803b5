/*
 * Shows one scrolling ignore list: white-listed cache and APK entries read from the white-list
 * store, followed by ignored security checks. Loading runs on an RxJava io thread, and each result
 * is appended on the main thread to the shared items list, white-list sections first and the
 * security section last. Each SectionItem header is directly followed by its rows. In normal mode
 * each row has its own remove button; the title-bar button switches to selection mode, where rows,
 * headers and the select-all icon carry check marks kept in step by toggleSection, updateRange and
 * updateSelectAllIcon. Removing deletes the entry from its store, then recountSections fixes the
 * header sizes and the position-to-header map.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belmenix.android.battery.R
import com.belmenix.android.language.LocalManageUtil
import com.torteren.cleaner.phonebooster.master.cleaner.data.SafeCheckIgnoreData
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.MulteLanguageDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.L

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_trash_ignore.*

import java.io.File

/**
 * Section header state is 0 when no row is chosen, 1 when some are and 2 when all are, matching
 * the empty, partial and full check icons drawn in bindItem.
 */
class IgnoreActivity : BaseActivity() {

    /**
     * View-type ids for the three row kinds; IgnoreAdapter registers one layout per id, and each
     * item's getItemType returns one of them.
     */
    private var sectionType = 0
    private lateinit var ignoreAdapter: IgnoreAdapter
    /**
     * True while the select-all icon shows as chosen; the select-all click reads it to decide
     * whether to clear or set every row.
     */
    private var selectAll = true

    /**
     * Backing list for the adapter, kept in display order: a header, then exactly header.size
     * rows, then the next header.
     */
    private val items: MutableList<BaseItem> = mutableListOf()

    /**
     * Collects every item deleted by the bulk remove so they can be taken out of items in one
     * removeAll after iterating.
     */
    private val removedItems: MutableList<BaseItem> = mutableListOf()

    private val securityItems: MutableList<SecurityItem> = mutableListOf()

    /**
     * Adapter position to header, read by updateSelectAllIcon to check whether every section is
     * fully chosen; it must be rebuilt whenever positions shift.
     */
    private val sectionIndex: MutableMap<Int, SectionItem> = hashMapOf()

    private val whiteListType = 1

    private val securityType = 2

    override fun getLayoutId2(): Int {
        return R.layout.activity_trash_ignore
    }

    override fun initCustomData() {
        // Flips every row and header at once; selectAll is inverted only after the icon change, so
        // it always describes the icon just set.
        iv_select_all.setOnClickListener {
            if (selectAll) {
                setAllSelected(false)
                iv_select_all.setImageResource(R.drawable.ic_un_choose)
            } else {
                setAllSelected(true)
                iv_select_all.setImageResource(R.drawable.ic_choose)
            }
            selectAll = !selectAll
        }
        // Bulk remove in selection mode: deletes every chosen row from its store and drops it from
        // the list, along with any header whose whole section was chosen.
        btnRemove.setOnClickListener {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // A header goes with its section when all its rows are chosen (state 2). It is
                // neither subtype, so it is only dropped from the list and not from any store.
                if (if (item is SectionItem) item.state == 2 else item.selected) {
                    // White-list rows are deleted by path and package name, and security rows by
                    // resetting the ignore time for their check type.
                    if (item is WhiteListItem) {
                        TrashWhiteListInfoDaoHelper.getInstance().remove(item.path, item.packageName)
                    } else if (item is SecurityItem) {
                        SafeCheckIgnoreData().resetIgnoreTime(item.type)
                    }
                    removedItems.add(item)
                } else if (item is SectionItem) {
                    // Only its unchosen rows stay.
                    item.state = 0
                }
            }
            // Removal happens after the loop so the iterator is not invalidated while walking
            // items.
            items.removeAll(removedItems)
            // Headers of partly removed sections still carry their old size, so they are recounted
            // from the rows actually left below them before redrawing.
            recountSections()
            ignoreAdapter.notifyDataSetChanged()
            ToastUtils.showTextToast(getString(R.string.whitelist_RemoveSuccess))
        }
    }

    override fun initListeners() {
        loadWhiteList()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is built over items, so rows appended later by the loaders appear once the
        // adapter is notified.
        ignoreAdapter = IgnoreAdapter(items)
        // Shown by the adapter when items is empty, for example after every row has been removed.
        ignoreAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_empty_content, null))
        recyclerView.adapter = ignoreAdapter
        // Selection mode starts off: the check marks and the select-all bar stay hidden until the
        // title-bar button is pressed.
        layout_select.visibility = View.GONE
    }

    override fun initViews() {

    }

    private fun loadWhiteList() {
        // The white-list query runs on an io thread; only one list is emitted, and the error
        // branch only reports the message.
        Observable.create<List<TrashGroup>> {
            it.onNext(loadWhiteListGroups())
        }.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            L.log("scanCacheCompleted")
            addGroups(it)
            loadSecurityItems()
        }) { t ->
            L.log("scanCacheTrash err : " + t.message)
        }
    }

    /**
     * Builds at most two groups, cache entries (type 1) and APK entries (type 4); a type whose
     * query returns null or nothing adds no group.
     */
    private fun loadWhiteListGroups(): List<TrashGroup> {
        val groupList: MutableList<TrashGroup> = mutableListOf()

        // Maps translation keys to text in the selected language, so stored cache-type keys can be
        // shown as readable labels.
        val languageModel = LocalManageUtil.getSelectLanguageModel()
        val lang = languageModel.language
        val languageList = MulteLanguageDaoHelper().queryByLanguage(lang)
        val languageMap = hashMapOf<String, String>()
        for (language in languageList) {
            languageMap[language.key] = language.value
        }
        val context = BaseApp.getInstance().context
        val packageManager = context.packageManager

        // Query key 1 selects the cache entries; each one becomes a chosen child of a collapsed,
        // checked group.
        val trashWhiteListInfos = TrashWhiteListInfoDaoHelper.getInstance().query(1)
        if (trashWhiteListInfos != null && trashWhiteListInfos.size > 0) {
            var childList: MutableList<TrashChild> = mutableListOf()
            val trashGroup = TrashGroup()
            trashGroup.name = context.getString(R.string.whitelist_Cache)
            trashGroup.isExpand = false
            trashGroup.isChecked = true
            for (app in trashWhiteListInfos) {
                val trashChild = TrashChild()
                trashChild.size = app.id
                trashChild.trashType = 1
                trashChild.path = app.path
                trashChild.packageName = app.packageName
                trashChild.isSelect = true

                // getApplicationInfo throws when the package is not installed, so that entry is
                // skipped before it reaches childList; if every entry is skipped, the group is
                // still added with an empty list and shows as a header with size 0.
                try {
                    trashChild.icon =
                        ConvertUtils.drawable2Bytes(
                            packageManager.getApplicationInfo(
                                app.packageName,
                                0
                            ).loadIcon(context.packageManager), Bitmap.CompressFormat.PNG
                        )
                    // Label choice: the translated text for the stored cache type, else the raw
                    // stored value, else the generic cache string. For example, "Unknown_Cache"
                    // with no translation falls through to the generic string.
                    var cacheType =
                        languageMap[app.cacheType]
                    if (TextUtils.isEmpty(
                            cacheType
                        )
                    ) {
                        cacheType = app.cacheType
                    }
                    if (TextUtils.isEmpty(cacheType)
                        || "Unknown_Cache" == cacheType
                    ) {
                        cacheType = context.getString(R.string.whitelist_Cache)
                    }
                    trashChild.name = cacheType
                    childList.add(trashChild)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            trashGroup.setChildList(childList)
            trashGroup.type = 1
            groupList.add(trashGroup)

        }


        // Query key 4 selects the white-listed APK files, which are grouped under the large-file
        // APK title.
        val apkWhiteListInfos = TrashWhiteListInfoDaoHelper.getInstance().query(4)

        if (apkWhiteListInfos != null && apkWhiteListInfos.size > 0) {
            var childList: MutableList<TrashChild> = mutableListOf()
            val trashGroup = TrashGroup()
            trashGroup.name = context.getString(R.string.Largefile_apk)
            trashGroup.isExpand = false
            trashGroup.isChecked = true
            for (app in apkWhiteListInfos) {
                val trashChild = TrashChild()
                val dest = app.path
                val file = File(dest)
                trashChild.size = app.id
                trashChild.path = app.path
                trashChild.packageName = app.packageName
                trashChild.isSelect = true
                trashChild.trashType = 4
                // The APK is parsed from its stored path. The name comes from the parsed app name,
                // else the stored name, else the file name; so a file that cannot be parsed and
                // has no stored name shows as something like base.apk.
                val apkInfo = CleanUtils.getApkInfo(packageManager, file)
                if (apkInfo != null && !TextUtils.isEmpty(
                        apkInfo.appName
                    )
                ) trashChild.name = apkInfo.appName else {
                    if (!TextUtils.isEmpty(
                            app.name
                        )
                    ) trashChild.name = app.name else trashChild.name = file.name
                }

                // Kept even when null; for type 4, bindItem takes the row icon from this info and
                // shows no icon when it is missing.
                trashChild.apkInfo = apkInfo

                childList.add(trashChild)
            }

            trashGroup.setChildList(childList)
            trashGroup.type = 4
            groupList.add(trashGroup)
        }

        return groupList
    }

    /**
     * Toggles selection mode: entering it shows the select-all bar and turns the right button into
     * Cancel, and leaving it restores the select-all label.
     */
    override fun onTitleBarRightClick() {
        super.onTitleBarRightClick()
        var selectionMode = false
        if (layout_select.visibility == View.GONE) {
            selectionMode = true
            // The event is reported only when entering selection mode, not when cancelling.
            reportEvent("WhiteList_SelectAll_Click")
            titleBarView.setPageRightBtn(this, -1, R.string.Cancel)
            layout_select.visibility = View.VISIBLE
        } else {
            titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
            layout_select.visibility = View.GONE
        }
        // Every visible row must be rebound, because each row's check mark and remove button are
        // shown according to selectionMode.
        ignoreAdapter.selectionMode = selectionMode
        ignoreAdapter.notifyDataSetChanged()
    }

    /**
     * Flattens each group into a header sized to its child count and starting at state 2, followed
     * by one row per child. Every child arrives with isSelect true, so the header state matches
     * its rows.
     */
    private fun addGroups(groups: List<TrashGroup>) {
        if (groups.isNotEmpty()) {
            for (trashGroup in groups) {
                items.add(
                    (SectionItem(
                        trashGroup.name,
                        trashGroup.childList.size,
                        2
                    ))
                )
                for (trashChild in trashGroup.getChildList()) {
                    val whiteListItem = WhiteListItem()
                    whiteListItem.apkInfo = trashChild.apkInfo
                    whiteListItem.name = trashChild.name
                    whiteListItem.path = trashChild.path
                    whiteListItem.trashType = trashChild.trashType
                    whiteListItem.icon = trashChild.icon
                    whiteListItem.selected = trashChild.isSelect
                    whiteListItem.packageName = trashChild.packageName
                    items.add((whiteListItem))
                }
            }
        }
    }

    /**
     * @param on true 全部勾选；false 全部不勾选
     */
    private fun setAllSelected(on: Boolean) {
        // Headers get the matching full or empty state as well as the flag, because their icon is
        // drawn from state, not from selected.
        for (item in items) {
            item.selected = on
            if (item is SectionItem) {
                item.state = if (on) 2 else 0
            }
        }
        ignoreAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the chosen flag on the range rows that follow a header. For example, a header at
     * position 4 with range 3 changes rows 5, 6 and 7, and only those positions are redrawn.
     */
    private fun updateRange(position: Int, range: Int, selected: Boolean) {
        items.forEachIndexed { index, baseItem ->
            if (index > position && index <= position + range) {
                baseItem.selected = selected
            }
        }
        ignoreAdapter.notifyItemRangeChanged(position + 1, range)
    }

    /**
     * Recomputes the state of the header that owns the row at position after that row's check mark
     * was flipped, then refreshes the header and the select-all icon.
     */
    private fun toggleSection(position: Int) {
        // 找到定位item前的section
        var sectionPosition = 0
        var selectedNum = 0
        var noSelectNum = 0
        // sectionPosition grows by one for every item visited, so it is the index of the current
        // item. A header whose last row index, header index plus size, is at or beyond position is
        // the owner. For example, with headers at 0 (size 2) and 3 (size 1), row 4 passes header 0
        // (4 > 2) and is owned by header 3 (4 <= 4).
        for (index in items) {
            if (index is SectionItem) {
                if (position <= sectionPosition + index.size) {
                    // The upper bound is clamped to the last list index so a header size larger
                    // than the rows left cannot index past the end.
                    for (i in sectionPosition + 1..minOf(sectionPosition + index.size, items.size - 1)) {
                        if (items[i].selected) {
                            selectedNum++
                        } else {
                            noSelectNum++
                        }
                    }
                    break
                }
            }
            sectionPosition++
        }
        // no matching section: fall back to the first one
        if (sectionPosition == items.size) {
            sectionPosition = 0
        }
        (items[sectionPosition] as SectionItem).let {
            // State 0 if no row in the section is chosen, 2 if none is unchosen, otherwise 1. For
            // example, 2 chosen and 1 unchosen gives state 1 and the partial icon.
            when {
                selectedNum == 0 -> it.state = 0
                noSelectNum == 0 -> it.state = 2
                else -> it.state = 1
            }
            items[sectionPosition] = it
            // The map is updated before updateSelectAllIcon so its scan over every header sees the
            // new state.
            sectionIndex[sectionPosition] = it
            ignoreAdapter.notifyItemChanged(sectionPosition)
            updateSelectAllIcon(it.state)
        }
    }

    /**
     * Any header that is empty or partial clears the select-all icon at once. A full header sets
     * it only if every header in sectionIndex is also state 2.
     */
    private fun updateSelectAllIcon(state: Int) {
        if (state == 0 || state == 1) {
            selectAll = false
            iv_select_all.setImageResource(R.drawable.ic_un_choose)
            return
        }
        for (ite in sectionIndex) {
            if (ite.value.state != 2) {
                selectAll = false
                iv_select_all.setImageResource(R.drawable.ic_un_choose)
                return
            }
        }
        selectAll = true
        iv_select_all.setImageResource(R.drawable.ic_choose)

    }

    /**
     * Security checks the user chose to ignore are read on an io thread, then appended as a header
     * plus one row per check.
     */
    private fun loadSecurityItems() {
        Observable.create<List<Security>> {
            it.onNext(SafeCheckIgnoreData.getSecurityItems(this))
            it.onComplete()
        }.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Emptied before refilling, so it holds only the rows from this load.
                securityItems.clear()

                // No header is added when nothing is ignored, so no empty security section
                // appears.
                if (it.isNotEmpty()) {
                    items.add(
                        SectionItem(
                            getString(R.string.safety_txt_ignore),
                            it.size,
                            2
                        )
                    )
                }

                for (i in it) {
                    securityItems.add(SecurityItem(i.type, i.list))
                }

                items.addAll(securityItems)

                ignoreAdapter.notifyDataSetChanged()

                // The select-all title button, the header map and the chosen select-all icon are
                // set only once at least one row exists. All rows start chosen, so the icon starts
                // as chosen.
                if (items.isNotEmpty()) {
                    titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)

                    // Built here because this is the last step that appends to items, after which
                    // every header position is final.
                    rebuildSectionMap()
                    iv_select_all.setImageResource(R.drawable.ic_choose)
                }
            }
    }

    /**
     * Rebuilt from scratch after any change that shifts positions; indexOf finds each header's
     * current index in items.
     */
    private fun rebuildSectionMap() {
        sectionIndex.clear()
        for (item in items) {
            if (item is SectionItem) {
                sectionIndex[items.indexOf(item)] = item
            }
        }
    }

    /**
     * Sets each header's size to the number of rows now between it and the next header or the end
     * of the list. For example, a header of size 3 followed by 2 rows and then another header
     * becomes size 2. A header left with no rows stays in the list with size 0.
     */
    private fun recountSections() {
        for (i in items.indices) {
            val header = items[i] as? SectionItem ?: continue
            var count = 0
            while (i + count + 1 < items.size && items[i + count + 1] !is SectionItem) {
                count++
            }
            if (count != header.size) {
                // size is read-only, so a new header is created that keeps the old state and
                // chosen flag and only changes the count.
                items[i] = SectionItem(header.title, count, header.state).also { it.selected = header.selected }
            }
        }
        rebuildSectionMap()
        ignoreAdapter.notifyDataSetChanged()
    }

    private abstract inner class BaseItem : MultiItemEntity {
        /**
         * Rows start chosen, matching headers, which start at state 2.
         */
        var selected = true
    }

    /**
     * A header carries its display title, the number of rows that follow it and the state that
     * drives its check icon.
     */
    private inner class SectionItem(
        val title: String,
        val size: Int,
        var state: Int,
    ) : BaseItem() {
        override fun getItemType(): Int {
           return sectionType
        }
    }

    /**
     * One white-listed entry; trashType picks how bindItem draws its name and icon. path and
     * packageName identify the entry when it is removed from the white-list store.
     */
    private inner class WhiteListItem : BaseItem() {
        var trashType = 0
        var apkInfo: ApkInfo? = null
        var path = ""
        var name = ""
        var extra = ""
        var icon: ByteArray = ByteArray(0)
        var packageName = ""


        override fun getItemType(): Int {
           return whiteListType
        }
    }

    /**
     * One ignored security check: type picks its icon and text, and appInfos lists the apps shown
     * for type 9.
     */
    private inner class SecurityItem(
        val type: Int,
        val appInfos: List<AppInfo>?
    ) : BaseItem() {
        override fun getItemType(): Int {
            return securityType
        }
    }

    /**
     * Multi-type adapter over the same item objects: each object's getItemType selects the row
     * layout, and bindItem fills it.
     */
    private inner class IgnoreAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        /**
         * Read on every bind to decide which controls each row shows; changing it requires a full
         * rebind, as onTitleBarRightClick does.
         */
        var selectionMode = false

        init {
            addItemType(sectionType, R.layout.item_trash_section)
            addItemType(whiteListType, R.layout.item_whitelist)
            addItemType(securityType, R.layout.item_safety_ignore)
        }

        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            bindItem(holder, item)
        }

        /**
         * Binds a header, a white-list row or a security row. Click listeners are set again on
         * each bind and read the holder's current adapter position when clicked, not the position
         * at bind time.
         */
        private fun bindItem(b: BaseViewHolder?, item: MultiItemEntity?) {
            when (item?.itemType) {
                sectionType -> {
                    item as SectionItem
                    if (b != null) {
                        // The header's select control gets selectionMode, while rows give their
                        // remove button and their check mark opposite flags, so one of each pair
                        // is hidden.
                        b.setGone(R.id.choose_all, selectionMode)
                        b.setText(R.id.trash_type, item.title)
                        b.setText(R.id.total_size, "${item.size}")
                        when (item.state) {
                            0 -> {
                                b.setImageResource(R.id.choose_all, R.drawable.ic_un_choose)
                            }
                            1 -> {
                                b.setImageResource(R.id.choose_all, R.drawable.ic_choose_part)
                            }
                            2 -> {
                                b.setImageResource(R.id.choose_all, R.drawable.ic_choose)
                            }
                        }
                        // Clicking a header moves it from state 0 to 2, or from 1 or 2 to 0, then
                        // applies the same choice to every row in its range.
                        b.setOnClickListener(R.id.choose_all) {
                            var chooseAll = item.state == 0
                            item.state =
                                if (chooseAll) 2 else 0
                            sectionIndex[b.adapterPosition] = item
                            updateSelectAllIcon(item.state)
                            updateRange(b.adapterPosition, item.size, chooseAll)
                            notifyItemChanged(b.adapterPosition)

                        }
                    }
                }
                whiteListType -> {
                    item as WhiteListItem
                    if (b != null) {
                        // The remove button and the check mark get opposite flags, so a row offers
                        // removal or selection, never both.
                        b.setGone(R.id.item_remove, !selectionMode)
                        b.setGone(R.id.item_select_media, selectionMode)
                        val textView = b.getView<TextView>(R.id.item_file_name)
                        val imageView = b.getView<ImageView>(R.id.item_file_icon)
                        // trashType picks the label and the icon source: types 3 and 31 share the
                        // ad-junk label, type 32 uses the invalid-files label, type 4 uses the
                        // parsed APK icon, and the remaining types use the stored name. Cache
                        // entries (type 1) fall into the else branch and use the icon bytes stored
                        // at load time.
                        when (item.trashType) {
                            2 -> {
                                textView.text = item.name
                                GlideUtils.loadImage(
                                    applicationContext,
                                    2131231030,
                                    imageView
                                )
                            }
                            3 -> {
                                textView.text =
                                    resources.getString(R.string.JunkFiles_ADJunk)
                                GlideUtils.loadImage(
                                    applicationContext,
                                    2131231029,
                                    imageView
                                )
                            }
                            4 -> {
                                textView.text = item.name
                                val apkInfo = item.apkInfo
                                imageView.setImageDrawable(
                                    if (apkInfo == null || apkInfo.icon == null) null else apkInfo.icon
                                )
                            }
                            6 -> {
                                textView.text = item.name
                                GlideUtils.loadImage(
                                    applicationContext,
                                    2131231238,
                                    imageView
                                )
                            }
                            8 -> {
                                textView.text = item.name
                                GlideUtils.loadImage(
                                    applicationContext,
                                    2131231245,
                                    imageView
                                )
                            }
                            9 -> {
                                textView.text = item.name
                                GlideUtils.loadImage(
                                    applicationContext,
                                    2131231247,
                                    imageView
                                )
                            }
                            31 -> {
                                textView.text =
                                    resources.getString(R.string.JunkFiles_ADJunk)
                                GlideUtils.loadImage(
                                    applicationContext,
                                    2131231034,
                                    imageView
                                )
                            }
                            32 -> {
                                textView.text =
                                    resources.getString(R.string.JunkFiles_InvalidFiles)
                                GlideUtils.loadImage(
                                    applicationContext,
                                    2131231033,
                                    imageView
                                )
                            }
                            else -> {
                                textView.text = item.name
                                GlideUtils.loadImage(applicationContext, item.icon, imageView)
                            }
                        }
                        if (item.selected) {
                            b.setImageResource(R.id.item_select_media, R.drawable.ic_choose)
                        } else {
                            b.setImageResource(R.id.item_select_media, R.drawable.ic_un_choose)
                        }
                        // Single-row removal takes the row out of the adapter and deletes it from
                        // the white-list store, then recountSections corrects the owning header's
                        // size and the position map.
                        b.setOnClickListener(R.id.item_remove) {
                            remove(b.adapterPosition)
                            TrashWhiteListInfoDaoHelper.getInstance().remove(item.path, item.packageName)
                            recountSections()
                        }
                        // Flipping one row only redraws that row, and toggleSection then derives
                        // the header state from all rows in the section.
                        b.setOnClickListener(R.id.item_select_media) {
                            item.selected = !item.selected
                            notifyItemChanged(b.adapterPosition)
                            toggleSection(b.adapterPosition)
                        }
                    }
                }
                securityType -> {
                    item as SecurityItem
                    if (b != null) {
                        // Same paired visibility rule as the white-list rows.
                        b.setGone(R.id.item_remove, !selectionMode)
                        b.setGone(R.id.item_select_media, selectionMode)

                        val tv0 = b.getView<TextView>(R.id.tv_bom1)
                        val tv1 = b.getView<TextView>(R.id.tv_bom2)
                        // Defaults apply to type 2 and to unknown types, which keep the default
                        // icon and title and show the USB content text.
                        var icon: Int = 2131231194
                        var title: Int = R.string.Safety_USBstarted
                        var content: Int = 0
                        // Each check type sets its icon, title and description; several types also
                        // hide the two extra text lines, which the auto-closed type (0) shows
                        // instead.
                        when (item.type) {
                            1 -> {
                                icon = 2131231198
                                title = R.string.Safety_Content1
                                content = R.string.Safety_Rooted
                                tv0.visibility = View.GONE
                                tv1.visibility = View.GONE
                            }
                            0 -> {
                                icon = 2131231199
                                title = R.string.Safety_AutoClosed
                                content = R.string.Safety_AutoContent1
                                tv0.visibility = View.VISIBLE
                                tv1.visibility = View.VISIBLE
                            }
                            9 -> {
                                icon = 2131231200
                                title = R.string.safety_txt_gpinstall
                                content = R.string.safety_txt_Authorityrisk4
                            }
                            3 -> {
                                icon = 2131231196
                                title = R.string.Safety_WiFIDangerous
                                content = R.string.Safety_WiFINopassword
                                tv0.visibility = View.GONE
                                tv1.visibility = View.GONE
                            }
                            4 -> {
                                icon = 2131231197
                                title = R.string.Safety_BatteryOver
                                content = R.string.Safety_BatteryState
                                tv0.visibility = View.GONE
                                tv1.visibility = View.GONE
                            }
                            2 -> {
                                content = R.string.Safety_USBOpened
                                tv0.visibility = View.GONE
                                tv1.visibility = View.GONE
                            }
                            else -> {
                                content = R.string.Safety_USBOpened
                            }
                        }

                        var img = b.getView<ImageView>(R.id.iv_pic)
                        var txt = b.getView<TextView>(R.id.tv_title)
                        var des = b.getView<TextView>(R.id.tv_bom)

                        val ivApp1 = b.getView<ImageView>(R.id.imageView1)
                        val ivApp2 = b.getView<ImageView>(R.id.imageView2)
                        val ivApp3 = b.getView<ImageView>(R.id.imageView3)
                        val ivApp4 = b.getView<ImageView>(R.id.imageView4)
                        val moreLogo = b.getView<ImageView>(R.id.imageView5)

                        img.setImageResource(icon)
                        txt.text = getString(title)
                        des.text = getString(content)
                        // All app icons and the extra logo start hidden, so a reused view does not
                        // keep icons from an earlier row.
                        ivApp1.visibility = View.GONE
                        ivApp2.visibility = View.GONE
                        ivApp3.visibility = View.GONE
                        ivApp4.visibility = View.GONE
                        moreLogo.visibility = View.GONE

                        // Only the type-9 check lists apps. Its title is formatted with the app
                        // count, up to four app icons are shown in order, and the extra logo
                        // appears when there are more than four; for example, 6 apps show 4 icons
                        // plus the logo.
                        if (item.type == 9) {
                            try {
                                val apps = item.appInfos
                                if (apps != null) {
                                    if (item.appInfos.size > 0) {
                                        txt.text = getString(title, item.appInfos.size)
                                        if (apps.size > 0) {
                                            ivApp1.visibility = View.VISIBLE
                                            ivApp1.setImageDrawable(AppInstallReceiver.getAppIcon(apps[0].packageName))
                                        }
                                        if (apps.size > 1) {
                                            ivApp2.visibility = View.VISIBLE
                                            ivApp2.setImageDrawable(AppInstallReceiver.getAppIcon(apps[1].packageName))
                                        }
                                        if (apps.size > 2) {
                                            ivApp3.visibility = View.VISIBLE
                                            ivApp3.setImageDrawable(AppInstallReceiver.getAppIcon(apps[2].packageName))
                                        }
                                        if (apps.size > 3) {
                                            ivApp4.visibility = View.VISIBLE
                                            ivApp4.setImageDrawable(AppInstallReceiver.getAppIcon(apps[3].packageName))
                                        }
                                        if (apps.size > 4) {
                                            moreLogo.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        b.setImageResource(
                            R.id.item_select_media,
                            if (item.selected) {
                                R.drawable.ic_choose
                            } else {
                                R.drawable.ic_un_choose
                            }
                        )
                        // Single removal of a security row resets that check's ignore time before
                        // the headers are recounted.
                        b.setOnClickListener(R.id.item_remove) {
                            remove(b.adapterPosition)
                            SafeCheckIgnoreData().resetIgnoreTime(item.type)
                            recountSections()
                        }
                        // Same flow as the white-list check mark: redraw the row, then recompute
                        // the owning header from all its rows.
                        b.setOnClickListener(R.id.item_select_media) {
                            item.selected = !item.selected
                            notifyItemChanged(b.adapterPosition)
                            toggleSection(b.adapterPosition)
                        }
                    }
                }
            }
        }
    }
}
