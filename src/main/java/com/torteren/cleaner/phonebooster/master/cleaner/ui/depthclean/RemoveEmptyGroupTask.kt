package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo

// Removes a group from the adapter once its list is empty
internal class RemoveEmptyGroupTask(
    private val info: IntelligentInfo,
    private val adapter: IntelligentAdapter,
    private val position: Int
) : Runnable {
    override fun run() {
        // Removes the group only when it is empty. position must still match its adapter index
        // when this runs.
        if (info.list.size == 0) {
            adapter.items.remove(info)
            adapter.notifyItemRemoved(position)
        }
    }
}
