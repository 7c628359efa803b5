/*
 * Hashes an image file by path for similarity grouping.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

/**
 * 文件描述：Similar Algorithm的接口类
 */
interface ISimilarAlgorithm {
    fun computeHash(path: String): String
}
