/*
 * Process-wide singleton of nullable mutable fields for sharing media lists, keywords and scan
 * results; every field starts null and any code can overwrite it, so readers must null-check.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media
import com.torteren.cleaner.phonebooster.master.cleaner.ui.battery.BatteryScanAndListActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear.DownloadClearScanHelper

object IntentModel {

    /**
     * A read-only List, while mediaCache below is a mutable ArrayList of Media.
     */
    var mediaList : List<Media>? = null

    var mediaCache : ArrayList<Media>? = null

    /**
     * keywords  关键词
     */
    var keywords : ArrayList<String>? = null

    /**
     * keywordMap  关键词分类
     */
    var keywordMap : HashMap<String,ArrayList<String>>? = null


    var batteryAppInfos: ArrayList<BatteryScanAndListActivity.AppInfoDataSource>? = null
    var imageCleanData: ImageCleanFileData? = null
    var downloadScanHelper: DownloadClearScanHelper? = null
    /**
     * A second slot of the same type, so one helper can be held while the other changes.
     */
    var downloadScanHelperBackup: DownloadClearScanHelper? = null
    /**
     * Reuses ImageCleanFileData, like imageCleanData, for a separate result set.
     */
    var duplicateImageData: ImageCleanFileData? = null // 重复
    var similarImageData: ImageCleanFileData? = null // 相似
    var videoList  : ArrayList<Media>? = null // 视频
    var audioList  : ArrayList<Media>? = null // 音频
}
