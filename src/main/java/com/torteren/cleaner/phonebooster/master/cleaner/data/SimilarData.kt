/*
 * Saves similar-image groups as JSON under "similar_data". Loading drops paths whose files no
 * longer exist, then drops groups left with exactly one path.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data

import com.torteren.cleaner.phonebooster.master.cleaner.utils.JsonUtil
import com.pelrivik.android.base.utils.SPHelper
import java.io.File

object SimilarData {

    fun loadSimilarData(): HashMap<String, ArrayList<String>> {
        val dataStr = SPHelper.getInstance().getString("similar_data", "")
        val sp: SimilarDataSp = JsonUtil.fromJson(SimilarDataSp::class.java, dataStr)
        // 移除无效数据
        val missingFiles = hashMapOf<String, String>()
        val similarGroups =  hashMapOf<String, ArrayList<String>>()
        similarGroups.putAll(sp.groups)
        similarGroups.forEach { entry ->
            entry.value.forEach {
                if (!File(it).exists()) {
                    missingFiles[it] = entry.key
                }
            }
        }
        val missIterator = missingFiles.iterator()
        while (missIterator.hasNext()) {
            val item = missIterator.next()
            // putAll copied list references, so both maps share the same lists and the second
            // remove finds nothing left to remove.
            sp.groups[item.value]?.remove(item.key)
            similarGroups[item.value]?.remove(item.key)
        }
        val iterator = similarGroups.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.key
            // Iterating the copy lets sp.groups be changed without
            // ConcurrentModificationException. For [a, b] with b missing, [a] is dropped; a group
            // whose only path is missing becomes empty and is kept.
            if (item.value.size == 1) {
                sp.groups.remove(key)
            }
        }
        return sp.groups
    }

    fun saveSimilarData(value: HashMap<String, ArrayList<String>>) {
        val sp = SimilarDataSp()
        sp.groups = value
        SPHelper.getInstance().putString("similar_data", JsonUtil.toJson(sp))
    }

}
