/*
 * Models one row of a multi-type list. The adapter reads the row kind through getItemType, and a
 * one-type-per-row grid layout reads its width through spanSize. Rows nest through list, so a
 * group row can carry child rows. totalSize and selectSize are running byte counters that the add
 * and remove helpers change in place.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class IntelligentInfo(itemType: Int = ITEM_TYPE_GROUP) : MultiItemEntity {
    companion object {
        const val ITEM_STATUS_EMPTY = 0
        const val ITEM_STATUS_SECTION = 1
        const val ITEM_STATUS_ALL = 2

        /**
         * Type ids are consecutive, each one more than the last: GROUP is 1, APK is 2, and so on
         * up to CLEAN at 14. Inserting a constant therefore shifts every value after it.
         */
        val ITEM_TYPE_GROUP = 1
        val ITEM_TYPE_APK = ITEM_TYPE_GROUP+1
        val ITEM_TYPE_PHOTO_LIST = ITEM_TYPE_APK+1
        val ITEM_TYPE_SCREENSHOT_LIST = ITEM_TYPE_PHOTO_LIST+1
        val ITEM_TYPE_VIDEO_LIST = ITEM_TYPE_SCREENSHOT_LIST+1
        val ITEM_TYPE_VOICE_LIST = ITEM_TYPE_VIDEO_LIST+1
        val ITEM_TYPE_ITEM_TITLE = ITEM_TYPE_VOICE_LIST+1
        val ITEM_TYPE_MORE_RECOMMEND = ITEM_TYPE_ITEM_TITLE+1
        val ITEM_TYPE_ITEM_BUTTON = ITEM_TYPE_MORE_RECOMMEND+1
        val ITEM_TYPE_JUNK_CLEAN = ITEM_TYPE_ITEM_BUTTON+1
        val ITEM_TYPE_APP_CACHE = ITEM_TYPE_JUNK_CLEAN+1
        val ITEM_TYPE_RESIDUAL = ITEM_TYPE_APP_CACHE+1
        val ITEM_TYPE_AD_TRASH = ITEM_TYPE_RESIDUAL+1
        val ITEM_TYPE_CLEAN = ITEM_TYPE_AD_TRASH+1
    }

    /**
     * Set by the primary constructor, which defaults to ITEM_TYPE_GROUP. The title/itemType
     * constructor then overwrites it.
     */
    private var _itemType = itemType

    override fun getItemType(): Int = _itemType

    var moreRecommendType = 0


    var apkInfo: ApkInfo? = null
    var trashType: Int = 0
    var data: Any? = null
    var title: String = ""
    var maxSpanSize: Int = 4

    //垃圾item类型
    var groupType: Int = 0

    /**
     * Photo, screenshot and video list rows span 1 column, and every other type spans maxSpanSize.
     * With the default, a group row returns 4.
     */
    val spanSize: Int
        get() = when (itemType) {
            ITEM_TYPE_PHOTO_LIST -> 1
            ITEM_TYPE_SCREENSHOT_LIST -> 1
            ITEM_TYPE_VIDEO_LIST -> 1
            else -> maxSpanSize
        }

    var isExpand = false
    var path = ""
    var packageName: String? = null //包名
    var name = ""
    var icon = ByteArray(0)
    var desc: String = ""
    var isSelect = true

    /**
     * Starts as ITEM_STATUS_EMPTY (0).
     */
    var isStatus = ITEM_STATUS_EMPTY

    var moreDataCount = 0
    var totalCount = 0
    var size: Long = 0

    //缓存数据
    var cacheType: String = ""

    //广告数据
    var adsGarbageType: String = ""
    var fileList: List<String> = arrayListOf()

    var details: List<TrasjChildDetails> = arrayListOf()

    //垃圾总大小
    var totalSize: Long = 0
    var selectSize: Long = 0


    /**
     * Child rows of this node, empty by default.
     */
    var list: MutableList<IntelligentInfo> = ArrayList()

    //节点
    constructor(title: String, itemType: Int) : this() {
        // this() has already set _itemType to ITEM_TYPE_GROUP, so this assignment replaces it.
        this.title = title
        this._itemType = itemType
    }

    //一级树-所有
    constructor(title: String, totalSize: Long, selectSize: Long) : this() {
        // Keeps the default ITEM_TYPE_GROUP.
        this.title = title
        this.totalSize = totalSize
        this.selectSize = selectSize
    }

    /**
     * Neither helper clamps the value. For example, a selectSize of 100 minus 150 gives -50.
     */
    fun addChooseSize(l: Long) {
        selectSize += l
    }

    fun remChooseSize(l: Long) {
        selectSize -= l
    }

    /**
     * Leaves selectSize unchanged.
     */
    fun remTotalSize(l: Long) {
        totalSize -= l
    }

}
