package com.torteren.cleaner.phonebooster.master.cleaner.data

import java.io.File

object ImageCleanFileCache {

    var similarGroups: HashMap<String, ArrayList<String>> = hashMapOf()
    var imageFiles: ArrayList<File> = arrayListOf()
    var cleanFiles: ArrayList<File> = arrayListOf()
    private var pathGroups: HashMap<String, ArrayList<String>> = hashMapOf()
    var tempFiles: ArrayList<File> = arrayListOf()
    var junkFiles: ArrayList<File> = arrayListOf()

    /**
     * Drops paths no longer on disk from each group in place; groups left empty stay as keys.
     */
    fun removeMissingFiles(mapData: HashMap<String, ArrayList<String>>) {
        val missingFiles = hashMapOf<String, String>()
        for (item in mapData) {
            for (file in item.value) {
                if (!File(file).exists()) {
                    missingFiles[file] = item.key
                }
            }
        }
        // Removal waits until the scan ends, since changing a list while iterating it throws
        // ConcurrentModificationException. A path listed under several keys is removed from every
        // group.
        val missIterator = missingFiles.iterator()
        while (missIterator.hasNext()) {
            val item = missIterator.next()
            mapData.values.forEach { it.remove(item.key) }
        }
    }

}
