/*
 * Holds image files sorted into duplicate, similar, blur and screenshot lists, plus string-keyed
 * groups and galleries; every collection starts empty and is a replaceable var.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel

import java.io.File

class ImageCleanFileData {
    var duplicateFiles: ArrayList<File> = ArrayList()
    var similarFiles: ArrayList<File> = ArrayList()
    var duplicateFileGroups = HashMap<String, ArrayList<String>>()
    var similarFileGroups = HashMap<String, ArrayList<String>>()
    var blurFiles: ArrayList<File> = ArrayList()
    var screenshotFiles: ArrayList<File> = ArrayList()
    var galleries: ArrayList<ImageCleanGallery> = ArrayList()

    /**
     * True only when all seven are empty; a group map with one key mapped to an empty list still
     * gives false.
     */
    fun isEmpty(): Boolean {
        return duplicateFiles.size == 0 && similarFiles.size == 0 && duplicateFileGroups.isEmpty() && similarFileGroups.isEmpty() && blurFiles.size == 0 && screenshotFiles.size == 0 && galleries.size == 0
    }
}
