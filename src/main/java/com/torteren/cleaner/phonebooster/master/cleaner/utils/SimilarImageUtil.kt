/*
 * Counts differing characters between two hash strings; for example, 1010 and 1001 give 2.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

class SimilarImageUtil {
    companion object {
        /**
         * 计算汉明距离
         */
        fun hammingDistance(s1: String, s2: String): Int {
            var difference = 0
            val strings = s1.toCharArray()
            val strings2 = s2.toCharArray()
            val len = strings.size
            // Loops over the length of s1, so a shorter s2 throws and extra characters in s2 are
            // ignored.
            for (i in 0 until len) if (strings[i] != strings2[i]) {
                difference++
            }
            return difference
        }
    }
}
