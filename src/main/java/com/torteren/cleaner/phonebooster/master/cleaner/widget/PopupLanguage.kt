/*
 * A full-screen popup that shows the current language and a list of the others to choose from. At
 * construction it reads the selected language, fills the list from the language map without it,
 * and binds a RecyclerView to the inner adapter. The adapter marks the row at selectedIndex and
 * reports each tap through the listener callback, which must be set beforehand. A touch handler
 * closes the popup when a finger lifts outside the pop_layout box.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenix.android.language.Constants
import com.belmenix.android.language.LanguageModel
import com.belmenix.android.language.LocalManageUtil
import com.torteren.cleaner.phonebooster.master.cleaner.R

class PopupLanguage(mContext: Context) : PopupWindow() {
    private val view: View
    private val currentLanguageView: TextView
    private val languages: MutableList<LanguageModel>
    private val adapter: LanguageListAdapter
    /**
     * This is a row position in the filtered list, not a language id; -1 means no row is marked.
     */
    private var selectedIndex = -1

    init {
        languages = arrayListOf<LanguageModel>()
        val languageModel = LocalManageUtil.getSelectedLanguage()
        // Only the current language's id is skipped, so the list has one entry fewer than the map
        // and keeps the map's iteration order.
        for ((key, value) in Constants.LANGUAGE.LANGUAGES_MAP) {
            if (languageModel.getId() != key)
                languages.add(value)
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_language, null)
        // The !! throws at construction if the layout has no tvCurrentLanguage view.
        currentLanguageView = view.findViewById(R.id.tvCurrentLanguage)!!

        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(mContext)
        currentLanguageView.text = languageModel.getName()
        rv?.layoutManager = layoutManager

        adapter = LanguageListAdapter(languages)
        rv?.adapter = adapter

        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 点击弹出框以外的区域时关闭
        view.setOnTouchListener { _, event ->
            val top = view.findViewById<View>(R.id.pop_layout).top
            // The bounds are in the root view's coordinates, the same space as event x and y. With
            // pop_layout spanning y 400 to 1200, lifting at y=300 dismisses the popup. Returning
            // true consumes every touch on the root.
            val bottom = view.findViewById<View>(R.id.pop_layout).bottom
            val right = view.findViewById<View>(R.id.pop_layout).right
            val left = view.findViewById<View>(R.id.pop_layout).left
            val y = event.y.toInt()
            val x = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y in top..bottom && x in left..right) {
                    //none
                } else {
                    dismiss()
                }
            }
            true
        }

        this.contentView = view

        // Both dimensions fill the parent, so taps beside the panel reach the root view's touch
        // handler rather than counting as outside the window.
        this.height = WindowManager.LayoutParams.MATCH_PARENT

        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.setOnDismissListener { this.dismiss() }
        this.animationStyle = R.style.PopupAnimation
        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)
        this.isOutsideTouchable = true
        // The popup takes focus, so its list rows receive input while it is open.
        this.isFocusable = true

    }

    /**
     * Clears the marked row and rebinds every row so no check icon shows.
     */
    fun resetSelection() {
        selectedIndex = -1
        adapter.notifyDataSetChanged()
    }

    /**
     * Must be set before any row is tapped; otherwise the click throws
     * UninitializedPropertyAccessException. It receives the row view and the language id.
     */
    lateinit var listener: (View, Int) -> Unit

    private inner class LanguageListAdapter(data: List<LanguageModel>) : BaseQuickAdapter<LanguageModel, BaseViewHolder>(
        R.layout.item_language, data) {

        /**
         * The check icon shows only on the row whose adapterPosition equals selectedIndex. A tap
         * stores that position, rebinds all rows so only that row keeps the icon, and then calls
         * the listener.
         */
        protected fun bindItem(holder: BaseViewHolder?, item: LanguageModel?) {
            val position = holder!!.adapterPosition
            holder.setText(R.id.tv_language, item?.getName())
            val selectedState = holder.getView<ImageView>(R.id.selecte_state)
            selectedState.visibility = if (position == selectedIndex) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                selectedIndex = position
                adapter.notifyDataSetChanged()
                listener.invoke(holder.itemView, item!!.getId())
            }
        }

        /**
         * BaseQuickAdapter calls this for each bound row, and binding is passed to bindItem.
         */
        override fun convert(holder: BaseViewHolder?, item: LanguageModel?) {
            bindItem(holder, item)
        }
    }
}
