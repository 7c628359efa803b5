/*
 * Shows the video or audio files held in IntentModel in two expandable groups: files with a
 * thumbnail path go in the first group and all others in the second. The user can select single
 * files, whole groups or everything, then delete the selection after confirming. initData reads
 * the mode and sets up the list. initListeners builds the groups and the adapter. initCustomData
 * attaches listeners to that adapter, so it needs initListeners to have run first, or the lateinit
 * adapter throws. The groups list, item and group states (0, 1, 2), chosenCount and chooseState
 * are shared between the click handlers and the refresh methods.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanPhotosActivity.GalleryChildVH
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanPhotosActivity.GalleryGroup
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanPhotosActivity.GalleryGroupVH
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanPhotosActivity.GalleryItem
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CommonDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CustomDecoration
import com.torteren.cleaner.phonebooster.master.cleaner.utils.DateUtil
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.StorageUtil
import kotlinx.android.synthetic.main.activity_depth_clean_gallery.*
import java.io.File
import java.util.ArrayList
import java.util.Locale

// choose states: 0 none, 1 partly, 2 all chosen
class DepthCleanVideoOrVoiceActivity : BaseActivity() {
    /**
     * Assigned only in initListeners; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: GalleryVideoOrVoiceAdapter
    /**
     * After buildGroups it always holds exactly two groups: index 0 for media with a thumbnail
     * path, index 1 for the rest.
     */
    private val groups = mutableListOf<GalleryGroup>()
    /**
     * Holds the same list object as the IntentModel field, so removals made here also change that
     * list.
     */
    private var medias: ArrayList<Media>? = null
    /**
     * Number of items with non-null media in state 2, as last computed by countChosen.
     */
    private var chosenCount = 0
    private var totalSize = 0L
    /**
     * Select-all state shown by the title bar's right button, derived from the group states.
     */
    private var chooseState: Int = 0
    private var isVideo = true

    override fun initData(savedInstanceState: Bundle?) {
        setDefaultStatusBar()
        // If the extra is missing, the screen opens in video mode.
        isVideo = intent.getBooleanExtra(VIDEO_EXTRA_KEY, true)
        titleBarView.setSubPageTitle(
            if (isVideo) R.string.DeepScan_MyVideo
            else R.string.DeepScan_MyVoice
        )
        // Sets the title bar select-all icon from whatever groups exist at this point; with no
        // groups the sum is 0, so the state is 0.
        refreshRecentList()
        layout_func.visibility = View.VISIBLE
        val manager = LinearLayoutManager(this)
        val decoration = CustomDecoration(
            this,
            1,
            R.drawable.timeline_item_decoration
        )
        decoration.setInterceptor(object : CustomDecoration.DecorationInterceptor {
            override fun shouldDecorate(parent: Int, adapterPosition: Int): Boolean {
                // Decorates only the positions p where groupType equals p or -p, e.g. a groupType
                // of -3 matches position 3.
                return DepthCleanPhotosActivity.groupType == -adapterPosition
                        || DepthCleanPhotosActivity.groupType == adapterPosition
            }
        })
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = manager
    }

    override fun initViews() {
    }

    override fun getLayoutId2(): Int {
        return com.torteren.cleaner.phonebooster.master.cleaner.R.layout.activity_depth_clean_gallery
    }

    @SuppressLint("StringFormatMatches")
    override fun initCustomData() {
        adapter.clickListener = (object : DepthCleanPhotosActivity.GalleryAdapter.OnClickListener {
            override fun onGroupClick(group: DepthCleanPhotosActivity.GalleryGroup, groupPos: Int) {
                // Any group that is not fully chosen, including a partly chosen one (1), becomes
                // fully chosen; a fully chosen group becomes empty.
                if (group.state != 2) {
                    group.state = 2
                } else {
                    group.state = 0
                }
                // Items without media are placeholders and keep their own state.
                group.items.forEach {
                    if (it.media != null) {
                        it.state = group.state
                    }
                }
                // Recount before the redraw so the delete button and header icon match the new
                // selection.
                countChosen(groups)
                adapter.notifyGroupChanged(groupPos)
            }

            override fun onChildClick(
                child: DepthCleanPhotosActivity.GalleryItem,
                viewHolder: DepthCleanPhotosActivity.GalleryChildVH,
                group: DepthCleanPhotosActivity.GalleryGroup,
                groupPos: Int
            ) {
                // A child only ever toggles between 0 and 2; state 1 is used only for groups.
                if (child.state != 2) {
                    child.state = 2
                } else {
                    child.state = 0
                }
                // Updates the icon on the bound holder directly instead of rebinding the row.
                viewHolder.chooseView!!.setImageResource(DepthCleanPhotosActivity.getCheckIconRes(child.state))
                // check group state
                val state = getGroupState(group)
                // The group row is redrawn only when its derived state changes, e.g. when the last
                // unchosen child becomes chosen (1 to 2).
                if (state != group.state) {
                    group.state = state
                    adapter.notifyGroupChanged(groupPos)
                }

                countChosen(groups)
            }
        })
        layout_func.setOnClickListener {
            // With nothing chosen the button does nothing, not even report the event.
            if (chosenCount == 0) return@setOnClickListener

            if (isVideoMode()) {
                this@DepthCleanVideoOrVoiceActivity.reportEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Detail_Delete_Click")
            } else {
                this@DepthCleanVideoOrVoiceActivity.reportEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Detail_Delete_Click")
            }
            val dialog = CommonDialog()
            dialog.setTitle(getString(R.string.DeepScan_Delete_Files, chosenCount.toString()))
            dialog.setContentResId(R.string.DeepScan_Delete_Files_Confirm)
            // The confirm button starts with the countdown value 5 and stays disabled until
            // tickDeleteCountdown enables it.
            dialog.setConfirmText(getString(R.string.DeepScan_Delete_Botton, "5"))
            dialog.observeLifecycle(this)
            dialog.setOnDismissListener(null)
            dialog.setConfirmEnabled(false)
            dialog.setCallBack(object : CommonDialog.OnBtnCallBack {
                override fun onConfirm(requestCode: Int?) {
                    deleteChosenFiles()
                }

                override fun onCancel(requestCode: Int?) {
                }
            })
            dialog.show(supportFragmentManager)
            // Starts the one-second ticks after the dialog is shown; they update its confirm
            // button.
            tickDeleteCountdown(5, dialog)
        }
    }

    override fun initListeners() {
        // Picks the shared list that matches the mode read in initData.
        medias = if (isVideo) {
            IntentModel.videoList
        } else {
            IntentModel.audioList
        }
        // Shows the gray button with a count of 0 before any selection.
        refreshDeleteButton(0, totalSize)
        buildGroups(medias)
        // Built after buildGroups so setItems receives the filled groups.
        adapter = GalleryVideoOrVoiceAdapter(isVideo)
        adapter.setItems(groups)
        recyclerView.adapter = adapter
    }

    private fun buildGroups(medias: List<Media>?) {
        // Clearing first keeps a rebuild after deletion from adding duplicate groups.
        groups.clear()
        val group0 = GalleryGroup()
        group0.title = getString(
            if (isVideo) R.string.DeepScan_DownVideo
            else R.string.DeepScan_DownVoice
        )
        groups.add(group0)
        val group1 = GalleryGroup()
        group1.title = getString(
            if (isVideo) R.string.DeepScan_Video
            else R.string.DeepScan_Voice
        )
        groups.add(group1)
        // Null medias leaves both groups empty. Example: a 3-byte file with a thumbnail and a
        // 5-byte file without one give group0.size 3 and group1.size 5.
        medias?.forEach {
            val item = GalleryItem()
            item.media = it
            item.path = it.path
            if (!TextUtils.isEmpty(it.thumbnailPath)) {
                group0.size += it.size
                group0.items.add(item)
            } else {
                group1.size += it.size
                group1.items.add(item)
            }
        }
    }

    /**
     * Counts only state 2 and skips placeholder items without media.
     */
    private fun countChosen(groups: MutableList<GalleryGroup>) {
        var count = 0
        groups.forEach { group ->
            group.items.forEach item@{ item ->
                if (item.media == null) return@item
                if(item.state == 2) count++
            }
        }
        chosenCount = count
        refreshDeleteButton(chosenCount, totalSize)
    }

    @SuppressLint("StringFormatMatches")
    private fun deleteChosenFiles() {
        var size = 0L
        var count = 0
        groups.forEach { group ->
            group.forEachChosenItem {
                val file = File(it.media?.path ?: "")
                val len = it.media?.size ?: 0L
                // Only files whose delete() succeeds are removed from medias and counted; the
                // others stay in the list.
                if (file.delete()) {
                    medias?.remove(it.media)
                    count++
                    size += len
                }
            }
        }
        chosenCount = 0
        // Rebuilding creates new items, so earlier selection flags are not carried over.
        buildGroups(medias)

        // Reports only what was actually removed. Example: three chosen files, two deleted with
        // sizes 10 and 20, give size 30 and count 2.
        DepthCleanPhotosActivity.showDeleteDoneToast(this, size, count)

        // The groups list was refilled in place, so the adapter gets it again and is redrawn in
        // full.
        adapter.setItems(groups)
        adapter.notifyDataSetChanged()

        refreshDeleteButton(0, totalSize)
    }

    @SuppressLint("StringFormatMatches")
    private fun tickDeleteCountdown(countdown: Int, dialog: CommonDialog) {
        // Each tick runs one second later on layout_func's handler and schedules the next. Called
        // with 5, the ticks show 4, 3, 2 and 1, and the fifth tick (nextCount 0) enables the
        // button after about five seconds. If the dialog has no confirm button, the ?.apply block
        // is skipped and the chain stops.
        layout_func.postDelayed({
            val nextCount = countdown - 1
            dialog.getConfirmButton()?.apply {
                if (nextCount <= 0) {
                    isEnabled = true
                    text = getString(R.string.WhatsAppCleaning_Time_Delete)
                } else {
                    text = getString(
                        R.string.DeepScan_Delete_Botton, nextCount.toString()
                    )
                    tickDeleteCountdown(nextCount, dialog)
                }
            }
        }, 1000L)
    }

    /**
     * Both parameters are passed in by the caller; totalSize is not used in the body.
     */
    private fun refreshDeleteButton(chosenCount: Int, totalSize: Long) {
        //按钮状态
        if (chosenCount == 0) {
            // Gray when nothing is chosen; the clean-button background once at least one file is
            // chosen.
            layout_func.background = resources.getDrawable(R.drawable.bg_common_gray_btn)
        } else {
            layout_func.background =
                resources.getDrawable(com.syvitia.libs.statistics.R.drawable.bg_button_clean)
        }
        //按钮文字
        func_button.text =
            String.format(
                Locale.ENGLISH,
                "%s%s",
                getString(R.string.WhatsAppCleaning_Time_Delete),
                "(" + chosenCount + ")"
            )
        // Keeps the title bar select-all icon in step with every selection change.
        refreshRecentList()
    }

    /**
     * Runs function only for items with media in state 2, in list order.
     */
    private fun GalleryGroup.forEachChosenItem(function: (GalleryItem) -> Unit) {
        this.items.forEach {
            if (it.media == null) return@forEach
            if (it.state == 2) {
                function(it)
            }
        }
    }

    /**
     * Any non-zero item state counts as chosen. Example: with 4 media items, 4 chosen gives 2, 1
     * chosen gives 1, and 0 chosen gives 0. A group with no media items returns 0 because the
     * first branch matches.
     */
    fun getGroupState(group: GalleryGroup): Int {
        var count = 0
        var chosenCount = 0
        group.items.forEach {
            if (it.media == null) return@forEach
            count++
            if (it.state != 0) {
                chosenCount++
            }
        }
        return when {
            chosenCount == 0 -> 0
            chosenCount == count -> 2
            else -> 1
        }
    }

    /**
     * A partly chosen state (1) moves to all chosen, like a group click.
     */
    override fun onTitleBarRightClick() {
        chooseState = if (chooseState == 2) {
            0
        } else {
            2
        }
        // Every group, and every media item in it, takes the new state; placeholder items are left
        // as they are.
        groups.forEach { group ->
            group.state = chooseState
            group.items.forEach {
                if (it.media != null) {
                    it.state = group.state
                }
            }
        }
        // countChosen ends in refreshRecentList, which derives chooseState again from the group
        // states just set.
        countChosen(groups)
        adapter.notifyDataSetChanged()
    }

    /**
     * Each group state is 0 to 2, so all chosen needs a sum of twice the group count. Example:
     * group states 2 and 1 give a sum of 3, not 4, so the state is 1.
     */
    private fun refreshRecentList() {
        var chosenCount = 0
        groups.forEach {
            chosenCount += it.state
        }
        chooseState = when {
            chosenCount == 0 -> 0
            chosenCount == groups.size * 2 -> 2
            else -> 1
        }
        titleBarView.setPageRightBtn(this, DepthCleanPhotosActivity.getCheckIconRes(chooseState), -1)
    }

    fun isVideoMode(): Boolean {
        return isVideo
    }

    /**
     * videoMode decides between a video thumbnail with an overlay icon and a fixed music icon.
     */
    class GalleryVideoOrVoiceAdapter(private val videoMode: Boolean) : DepthCleanPhotosActivity.GalleryAdapter() {
        /**
         * An 18 dp horizontal inset converted to pixels once per adapter.
         */
        private val padding = DeviceUtils.dpToPx(18f)

        override fun createGroupHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return createGroupVH(parent, viewType)
        }

        override fun createChildHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return createChildVH(parent, viewType)
        }

        @SuppressLint("SetTextI18n")
        override fun bindGroup(holder: GroupVH?, position: Int) {
            if (holder !is GalleryGroupVH) return
            holder.itemView.setPadding(padding, 0, padding, 0)
            val group = items[position]
            // selected mirrors the expanded state so the title can show it.
            group.selected = isExpanded(position)
            holder.tvTitle.text = group.title
            holder.tvTitle.isSelected = group.selected
            val totalSize = StorageUtil.convertStorageSize(group.size)
            holder.tvSize.text =
                CleanUnitUtil.formatStorageSize(totalSize) + totalSize.suffix
            // The position is captured at bind time and the title's selected flag is updated right
            // away, without a rebind.
            holder.groupView!!.setOnClickListener {
                if (isExpanded(position)) {
                    collapse(position)
                } else {
                    expand(position)
                }
                holder.tvTitle.isSelected = isExpanded(position)
            }
            // Group state 1 shows the half icon, 2 the chosen icon, and any other value the
            // unchosen icon.
            holder.chooseAllView!!.setImageResource(when (group.state) {
                1 -> R.drawable.icon_item_choice_half_wathsap
                2 -> com.pelrivik.android.base.R.drawable.ic_choose
                else -> com.pelrivik.android.base.R.drawable.ic_un_choose
            })
            holder.chooseAllView!!.setOnClickListener {
                clickListener?.onGroupClick(group, position)
            }
        }

        override fun bindChild(childVH: ChildVH?, groupPos: Int, itemPos: Int) {
            if (childVH !is GalleryChildVH) return
            val group = items[groupPos]
            val item = items[groupPos].items[itemPos]
            // Placeholder items without media are left unbound.
            val media = item.media ?: return
            // The size shown is read from the file on disk, not from media.size.
            val size = StorageUtil.convertStorageSize(File(media.path).length())
            childVH.sizeView?.text = CleanUnitUtil.formatStorageSize(size) + size.suffix
            childVH.titleView?.text = media.name
            // Joins the age label and the formatted duration with "|"; an unmapped time type
            // leaves only the bar and the duration.
            childVH.tvTime.text = "${getTimeLabel(media.timeType)}|${
            DateUtil.formatDuration(
                media.duration.toInt()
            )
            }"
            childVH.chooseView!!.setImageResource(DepthCleanPhotosActivity.getCheckIconRes(item.state))
            // Only video rows show the overlay icon and a loaded thumbnail; audio rows get the
            // static icon.
            if (videoMode) {
                childVH.setVisible(R.id.ivVideoIcon, true)
                GlideUtils.loadVideoThumbnail(media.path, childVH.thumbView)
            } else {
                childVH.thumbView!!.setImageResource(R.drawable.icon_music_file)
            }

            childVH.itemView.setOnClickListener {
                clickListener?.onChildClick(item, childVH, group, groupPos)
            }
        }

        /**
         * Inflated with attachToRoot false because the RecyclerView adds the view itself.
         */
        override fun createGroupVH(parent: ViewGroup?, viewType: Int): GroupVH {
            return GalleryGroupVH(
                LayoutInflater.from(parent?.context).inflate(
                    com.torteren.cleaner.phonebooster.master.cleaner.R.layout.item_depth_clean_group_layout,
                    parent,
                    false
                )
            )
        }

        override fun createChildVH(parent: ViewGroup?, viewType: Int): ChildVH {
            return GalleryChildVH(
                LayoutInflater.from(parent?.context).inflate(
                    com.torteren.cleaner.phonebooster.master.cleaner.R.layout.item_depth_clean_content_video,
                    parent,
                    false
                )
            )
        }
    }

    companion object {
        /**
         * Callers read the key through getExtraKey so they put the extra under the same name that
         * initData reads.
         */
        private var VIDEO_EXTRA_KEY = "isVideo"
        fun getExtraKey() = VIDEO_EXTRA_KEY
        /**
         * Maps time categories 1 to 4 to age labels from the application context; any other value
         * gets no label text.
         */
        fun getTimeLabel(timeCategory: Int): String {
            return when (timeCategory) {
                1 -> {
                    return BaseApp.getInstance().context
                        .getString(R.string.WhatsAppCleaning_Time_Recent)
                }
                2 -> {
                    return BaseApp.getInstance().context
                        .getString(R.string.WhatsAppCleaning_Time_Aweekago)
                }
                3 -> {
                    return BaseApp.getInstance().context
                        .getString(R.string.WhatsAppCleaning_Time_ThreeMonthsago)
                }
                4 -> {
                    return BaseApp.getInstance().context
                        .getString(R.string.WhatsAppCleaning_Time_Halfayearago)
                }
                else -> ""
            }
        }
    }
}
