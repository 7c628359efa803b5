/*
 * Shows whitelisted trash entries as expandable groups and lets the user select and remove them,
 * one at a time or in bulk. The presenter created in initViews must exist before initListeners
 * starts the scan. The scan answers through showTrashGroups, which builds the adapter and wires
 * every checkbox and remove listener to the presenter. Each change to the adapter's dataGroup list
 * is followed by updateSelectState, which recomputes selectAllState and the select-all icon. The
 * adapter and animator are lateinit, so showTrashGroups must run before any select or remove
 * click, and initData must run before showTrashGroups.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.TrashWhiteListExpandAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashWhiteChildItemViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.TrashWhiteGroupItemViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_trash_white_list.*

class TrashWhiteListActivity : BaseActivity(), TrashWhiteListContract.View {
    private lateinit var adapter: TrashWhiteListExpandAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var presenter: TrashWhiteListPresenter
    // Always one of the three companion constants, which line up with group.status values, where 2
    // means the group is fully selected.
    private var selectAllState = CHOOSE_ALL
    private lateinit var animator: TrashDefaultItemAnimator

    // 初始化列表
    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        trashRecyclerView.layoutManager = layoutManager
    }

    // Derives the select-all state from the groups' status values and enables the remove button
    // only when their sum is non-zero.
    private fun updateSelectState() {
        selectAllState = CHOOSE_ALL
        var count = 0
        // Example: statuses [2, 0] give UN_CHOOSE with a count of 2, so the partial icon shows and
        // remove is enabled; [0, 0] give CHOOSE_NONE; [2, 2] keep CHOOSE_ALL.
        for (group in adapter.dataGroup) {
            // status 为 2则为全选
            if (group.status != 2) { // 存在非全选
                selectAllState = UN_CHOOSE
            }
            count += group.status
        }

        // An empty group list skips the loop, so the state starts as CHOOSE_ALL and becomes
        // CHOOSE_NONE here.
        if (count == 0) {
            selectAllState = CHOOSE_NONE
            btnRemove.isEnabled = false
        } else btnRemove.isEnabled = true
        when (selectAllState) {
            CHOOSE_NONE -> iv_select_all.setImageResource(R.drawable.ic_un_choose)
            UN_CHOOSE -> iv_select_all.setImageResource(R.drawable.ic_center_choose)
            CHOOSE_ALL -> iv_select_all.setImageResource(R.drawable.ic_choose)
        }
        // With no groups left, the empty view is shown and the title bar's right button is hidden.
        if (adapter.dataGroup.size == 0) {
            getActivity()
        }
    }

    companion object {
        private const val CHOOSE_ALL = 2
        private const val UN_CHOOSE = 1
        private const val CHOOSE_NONE = 0
    }

    private fun playLayoutAnimation() {
        val animation = AnimationUtils.loadLayoutAnimation(
            applicationContext,
            R.anim.layout_anim_white_list
        )
        trashRecyclerView.layoutAnimation = animation

        // Rebinds every item so that scheduleLayoutAnimation plays the newly set layout animation
        // on the next layout pass.
        trashRecyclerView.adapter!!.notifyDataSetChanged()
        trashRecyclerView.scheduleLayoutAnimation()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.whitelist_Title)
        // 展示全选按钮
        titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        getActivity()
        emptyView.visibility = View.GONE
        initRecyclerView()
        layout_select.visibility = View.GONE

        // Created here because showTrashGroups registers its delete-end listener on this animator.
        animator = TrashDefaultItemAnimator()
        trashRecyclerView.itemAnimator = animator
    }

    override fun showTrashGroups(list: MutableList<TrashGroup>) {
        if (list.size > 0) {
            emptyView.visibility = View.GONE
            titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        }
        // A new adapter is built on every call, replacing any earlier data.
        adapter = TrashWhiteListExpandAdapter()
        adapter.setDataGroup(list)
        adapter.setOnGroupCheckListener(object : TrashWhiteGroupItemViewHolder.OnGroupCheckListener {
            override fun onCheckChanged(groupPosition: Int, checked: Boolean, group: TrashGroup) {
                presenter.onGroupChecked(groupPosition, checked, group)
                adapter.refreshGroup(groupPosition)
                updateSelectState()
            }
        })
        animator.setOnDelAnimEndListener(object : TrashDefaultItemAnimator.OnDelAnimEndLinstner {
            override fun onDelAnimEnd() {
                // Waits one more delete-animation duration after the animation ends before doing a
                // full refresh.
                trashRecyclerView.postDelayed(
                    {
                        Log.e("xxxx", "Invalid item position -------- 数据刷新")
                        adapter.notifyDataSetChanged()
                    },
                    animator.getDelAnimDuration()
                )
            }
        })
        adapter.setOnChildCheckListener(object : TrashWhiteChildItemViewHolder.OnChildCheckListener {
            override fun onChildRemove(
                groupPosition: Int,
                childPosition: Int,
                group: TrashGroup,
                child: TrashChild,
                removeFromServer: Boolean
            ) {
                // Deselects the child through the presenter first, so the group's selection status
                // no longer counts it.
                if (child.isSelect) {
                    presenter.onChildChanged(groupPosition, childPosition, false, group, child)
                }
                if (removeFromServer) {
                    presenter.removeWhiteListItem(child.path, child.packageName, child.cacheType, child.trashType)
                }
                cleanByTrashType(child)
                // Marks the animator as removing before the adapter removes the row.
                animator.setRemoving(true)
                adapter.removeChildItem(groupPosition, childPosition)
                group.childList.remove(child)

                if (group.childList.size == 0) {
                    // The flat position is computed while the group is still in dataGroup;
                    // removing the group first would shift the index.
                    adapter.notifyItemRemoved(adapter.getGroupFlatPosition(groupPosition))

                    adapter.dataGroup.remove(group)

                }
                updateSelectState()
            }

            override fun onChildCheckChanged(
                groupPosition: Int,
                childPosition: Int,
                checked: Boolean,
                group: TrashGroup,
                child: TrashChild
            ) {
                presenter.onChildChanged(groupPosition, childPosition, checked, group, child)
                adapter.refreshGroup(groupPosition)
                updateSelectState()
            }
        })
        trashRecyclerView.adapter = adapter
        adapter.expandAllGroups()
        playLayoutAnimation()
        updateSelectState()
    }

    override fun onTitleBarRightClick() {
        super.onTitleBarRightClick()
        // The right button toggles select mode: entering it selects every item and shows the
        // selection bar, and leaving it hides the bar and turns select mode off.
        if (layout_select.visibility == View.GONE) {
            reportEvent("WhiteList_SelectAll_Click")
            titleBarView.setPageRightBtn(
                this,
                -1,
                R.string.Cancel
            )
            layout_select.visibility = View.VISIBLE
            adapter.selectAll(true)
            adapter.setSelectMode(true)
            updateSelectState()
        } else {
            titleBarView.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
            layout_select.visibility = View.GONE
            adapter.setSelectMode(false)
        }
    }

    override fun initViews() {
        presenter = TrashWhiteListPresenter(application, this)

    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_trash_white_list
    }

    override fun initCustomData() {
        iv_select_all.setOnClickListener {
            // Selects everything from the none or partial state, and clears everything from the
            // all state.
            when (getSelectAllState()) {
                CHOOSE_NONE, UN_CHOOSE -> adapter.selectAll(true)
                CHOOSE_ALL -> adapter.selectAll(false)
            }
            updateSelectState()
        }
        btnRemove.setOnClickListener {
            reportEvent("WhiteList_SelectAll_Delete_Click")
            showDeleteDialog()
        }
    }

    override fun initListeners() {
        presenter.scanCacheTrash()
    }

    fun getSelectAllState(): Int {
        return selectAllState
    }

    // Puts the empty-list text in the empty view, shows it, and hides the title bar's right
    // button.
    fun getActivity() {
        emptyView.findViewById<TextView>(R.id.tv_empty).setText(R.string.whitelist_None)
        emptyView.visibility = View.VISIBLE
        emptyView.isClickable = true
        titleBarView.setPageRightInVisible()
    }

    fun showDeleteDialog() {
        val dialog = TrashWhiteListDeleteDialog()
        dialog.setCompleteCallBack(object : TrashWhiteListDeleteDialog.CompleteCallBack {
            override fun onResult(success: Boolean, sizes: MutableList<Long>?) {
                // Skips the result once the activity is finishing, so no views or adapter are
                // touched.
                if (isFinishing) {
                    return
                }
                // Null or empty sizes leave the list unchanged.
                if (!sizes.isNullOrEmpty()) {
                    reportEvent("WhiteList_SelectAll_Delete_Deleting_Show")

                    ToastUtils.showTextToast(getString(R.string.whitelist_RemoveSuccess))
                    val iterator = adapter.dataGroup.iterator()
                    while (iterator.hasNext()) {
                        val group = iterator.next()
                        val childs = group.childList
                        val ite = childs.iterator()
                        while (ite.hasNext()) {
                            val data = ite.next()
                            // Children are matched by size value, so any child whose size equals
                            // an entry in sizes is removed, whether or not it was selected.
                            if (sizes.contains(data.size)) {
                                // Removes the child through its iterator, so the child list can
                                // shrink during the loop.
                                ite.remove()

                                cleanByTrashType(data)
                            }
                        }
                        // 刷新
                        presenter.onChildChanged(0, 0, false, group, null)
                        // Groups left without children are dropped from dataGroup through the
                        // outer iterator before a single full refresh.
                        if (group.childList.size == 0) {
                            iterator.remove()
                        }
                    }
                    adapter.notifyDataSetChanged()
                    updateSelectState()

                    reportEvent("WhiteList_SelectAll_Deleted_Show")
                }
            }
        }
        )
        // The dialog receives the sizes of the selected children rather than their identities.
        dialog.setIds(getSelectedSizes())
        dialog.show(supportFragmentManager)
    }

    // Collects the size of each selected child, group by group, and keeps duplicates. For example,
    // two selected children of size 10 give [10, 10].
    private fun getSelectedSizes(): MutableList<Long> {
        val sizes = ArrayList<Long>()
        for (group in adapter.dataGroup) {
            for (child in group.childList) {
                if (child.isSelect) {
                    sizes.add(child.size)
                }
            }
        }
        return sizes
    }

    private fun cleanByTrashType(child: TrashChild) {
        // Type 1 calls clearAppCache and type 4 calls clearUselessApk; any other type does
        // nothing.
        when (child.trashType) {
            1 -> {
                TrashCleanGlobalManager.getInstance().clearAppCache()
            }
            4 -> {
                TrashCleanGlobalManager.getInstance().clearUselessApk()
            }
        }
    }
}
