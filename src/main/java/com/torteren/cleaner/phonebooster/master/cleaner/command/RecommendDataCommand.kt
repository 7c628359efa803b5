package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * Reports cleaned (or, with isAdd, current) size and count of one deep-clean recommendation type,
 * with the paths that were deleted.
 */
class RecommendDataCommand @JvmOverloads constructor(
    val type: Int,
    val size: Long,
    val count: Int,
    val isAdd: Boolean = false,
) {
    var deletedFileList: List<String> = emptyList()

    fun setPaths(paths: List<String>) {
        deletedFileList = paths
    }
}
