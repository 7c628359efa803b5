/*
 * Runs two image-scanning loads on a shared pool of five threads and publishes their results into
 * global holders. The synchronized starters check and set a volatile busy flag, submit the work
 * and keep its Future. The task clears the flag in finally even when a scan throws. awaitLoads
 * blocks on the latest Futures, so callers read stored groups only after both loads end.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import com.torteren.cleaner.phonebooster.master.cleaner.data.ImageCleanFileCache
import com.torteren.cleaner.phonebooster.master.cleaner.data.SimilarData
import java.util.concurrent.Executors
import java.util.concurrent.Future

object AppThreadPoolExecutor {

    private var tag = "AppThreadPoolExecutor"

    private val pool = Executors.newFixedThreadPool(5)

    @Volatile
    private var similarLoading = false

    @Volatile
    private var imageCacheLoading = false

    /**
     * Replaced on each accepted start, so awaitLoads waits on the latest run; it stays null before
     * the first start.
     */
    @Volatile
    private var similarTask: Future<*>? = null
    @Volatile
    private var imageCacheTask: Future<*>? = null

    /** Waits until the last started loads have stored their groups (a scan reads them next). */
    fun awaitLoads() {
        // get returns at once for a finished run and rethrows a task failure as
        // ExecutionException.
        similarTask?.get()
        imageCacheTask?.get()
    }

    @Synchronized
    fun loadSimilarImage() {
        // The flag is set here, before the task is submitted, so it blocks repeat calls at once.
        if (!similarLoading) {
            similarLoading = true
            similarTask = pool.submit(Runnable {

                LogUtil.logInfo(tag, "相似图片解析，开始")
                try {
                    val groups = ImageCategoryUtil.getSimilarImageGroups()
                    LogUtil.logInfo(tag, "相似图片解析，结束")

                    SimilarData.saveSimilarData(groups)
                } finally {
                    similarLoading = false
                }
            })
        } else {
            LogUtil.logInfo(tag, "相似图片解析正在进行，不重复操作")
        }
    }

    @Synchronized
    fun loadImageCache() {
        if (!imageCacheLoading) {
            imageCacheLoading = true
            imageCacheTask = pool.submit(Runnable {
                LogUtil.logInfo(tag, "图片缓存加载，开始")
                try {
                    // Fields are assigned one by one, so a reader that does not wait can see new
                    // image files beside old junk or group lists.
                    ImageCleanFileCache.imageFiles = ImageCategoryUtil.getImageFiles()
                    ImageCleanFileCache.cleanFiles = ImageCategoryUtil.getLargeImages()
                    ImageCleanFileCache.tempFiles = ImageCategoryUtil.getThumbFiles()
                    ImageCleanFileCache.junkFiles = ImageCategoryUtil.getDimFiles()
                    ImageCleanFileCache.similarGroups = ImageCategoryUtil.getDuplicateMd5Groups()
                } finally {
                    imageCacheLoading = false
                }
                LogUtil.logInfo(tag, "图片缓存加载，结束")
            })
        } else {
            LogUtil.logInfo(tag, "图片缓存加载正在进行，不重复操作")
        }
    }
}
