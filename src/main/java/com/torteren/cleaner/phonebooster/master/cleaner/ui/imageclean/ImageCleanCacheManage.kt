/*
 * Holds one process-wide ImageCleanFileData snapshot and removes a deleted file's path from every
 * collection inside it. removePathFromCache goes through the four file lists, both group maps and
 * each gallery's image files. setCachedData replaces the whole snapshot, and clear discards it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanGallery
import java.io.File

object ImageCleanCacheManage {
    private var cachedData: ImageCleanFileData? = null

    fun getCachedData() = cachedData

    fun setCachedData(data: ImageCleanFileData?) {
        cachedData = data
    }

    /**
     * Does nothing when no data is cached or the cached data reports itself empty. Otherwise it
     * removes every occurrence of the path wherever it appears.
     */
    fun removePathFromCache(path: String) {
        if (cachedData == null || cachedData!!.isEmpty()) {
            return
        }
        removePathFromFiles(cachedData!!.similarFiles,  path)
        removePathFromFiles(cachedData!!.duplicateFiles,  path)
        removePathFromFiles(cachedData!!.blurFiles,  path)
        removePathFromFiles(cachedData!!.screenshotFiles,  path)
        removePathFromMap(cachedData!!.similarFileGroups,  path)
        removePathFromMap(cachedData!!.duplicateFileGroups,  path)
        removePathFromGalleries(cachedData!!.galleries,  path)
    }

    fun removePathFromGalleries(
        list: java.util.ArrayList<ImageCleanGallery>,
        path: String
    ) {
        // A gallery whose list becomes empty stays in the list; only its files are removed.
        val galleryIterator = list.iterator()
        while (galleryIterator.hasNext()) {
            val galleryNext = galleryIterator.next()
            val childIterator = galleryNext.imageFiles.iterator()
            while (childIterator.hasNext()) {
                val item = childIterator.next()
                // Matching compares File.path, the path as the File was built, by exact string
                // equality, so a differently written path to the same file is not removed.
                if (path.equals(item.path)) {
                    childIterator.remove()
                }
            }
        }
    }

    fun removePathFromFiles(list: java.util.ArrayList<File>, path: String) {
        // Removing through the iterator avoids ConcurrentModificationException and drops every
        // matching entry, not just the first.
        val childIterator = list.iterator()
        while (childIterator.hasNext()) {
            val item = childIterator.next()
            if (path.equals(item.path)) {
                childIterator.remove()
            }
        }
    }

    fun removePathFromMap(
        map: java.util.HashMap<String, java.util.ArrayList<String>>,
        path: String
    ) {
        // Keys stay in the map even when their path lists become empty.
        for (galleryNext in map) {
            val childIterator = galleryNext.value.iterator()
            while (childIterator.hasNext()) {
                val item = childIterator.next()
                if (path.equals(item)) {
                    childIterator.remove()
                }
            }
        }
    }

    fun clear() {
        cachedData = null
    }
}
