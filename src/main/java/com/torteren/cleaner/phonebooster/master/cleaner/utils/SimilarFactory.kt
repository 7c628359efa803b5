/*
 * Holds one shared instance per hash algorithm, keyed 0 for the average hash and 1 for the DCT
 * hash.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

class SimilarFactory {
    companion object {
        private val TAG = javaClass.name

        private val algorithms = hashMapOf<Int, ISimilarAlgorithm>(
            0 to SimilarImageAvg(),
            1 to SimilarImageDct()
        )

        fun getTag(): String = TAG

        /**
         * 获取相应的算法
         */
        fun getAlgorithms(): HashMap<Int, ISimilarAlgorithm> = algorithms

        /**
         * Keys other than 0 and 1 find no entry, so the non-null assertion throws.
         */
        fun getAlgorithm(algorithm: Int): ISimilarAlgorithm = getAlgorithms()[algorithm]!!
    }
}
