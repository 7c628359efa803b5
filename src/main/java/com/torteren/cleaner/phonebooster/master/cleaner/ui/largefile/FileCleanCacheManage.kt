/*
 * Holds one in-memory list of large-file trash groups that the large-file screens share.
 * replaceTrashGroups loads a new set and clears each group's selection, expansion and chosen size,
 * removePath drops one file's entries and takes their sizes off the group totals, and clear
 * empties the list. trashGroupList returns this same list object, so changes made through it
 * change the cache.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup
import java.io.File

/**
 * 文件清理缓存管理
 */
object FileCleanCacheManage {
    private val largeFileTrashGroupList: ArrayList<TrashGroup> = java.util.ArrayList()

    val trashGroupList: ArrayList<TrashGroup>
        get() = largeFileTrashGroupList

    fun removePath(path: String) {
        if (largeFileTrashGroupList.isEmpty()) {
            return
        }
        val file = File(path)
        if (!file.exists()) {
            return
        }
        // Only a file that still exists on disk and is larger than 10 * 1024 * 1024 = 10,485,760
        // bytes is removed; for any other path the cache stays as it is.
        if (file.length() <= 10 * 1024 * 1024.toLong()) {
            return
        }
        val groupIterator = largeFileTrashGroupList.iterator()
        while (groupIterator.hasNext()) {
            val group = groupIterator.next()
            if (group.childList == null) {
                continue
            }
            val trashIterator = group.childList.iterator()
            while (trashIterator.hasNext()) {
                val trash = trashIterator.next()
                // Every matching entry in every group is removed, not just the first one found.
                // Each removal lowers that group's totalSize by the entry's size, so a 12 MB entry
                // in a 40 MB group leaves 28 MB.
                if (path == trash.path) {
                    group.totalSize = group.totalSize - trash.size
                    trashIterator.remove()
                }
            }
        }
    }

    /**
     * 替换
     *
     * @param trashGroupList 列表
     */
    fun replaceTrashGroups(trashGroupList: List<TrashGroup>) {
        largeFileTrashGroupList.clear()
        largeFileTrashGroupList.addAll(trashGroupList)
        for (group in largeFileTrashGroupList) {
            group.chooseSize = 0
            group.isExpand = false
            group.isChecked = false
            if (group.childList != null) {
                for (child in group.childList) {
                    child.isSelect = false
                    child.setSelect(false)
                }
            }
        }
    }

    /**
     * 清理
     */
    fun clear() {
        largeFileTrashGroupList.clear()
    }
}
