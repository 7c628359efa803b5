/*
 * Vertical list of ModeView rows, one per ModeItem, that passes clicks to a listener and tracks
 * one selected row. setItems builds the rows and stores each row's item in its tag, which onClick
 * hands back. setCurrentTab moves the selected state from the previous row to the new one.
 */
package com.belmenix.android.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ModeLayout extends LinearLayout implements View.OnClickListener {

    private ArrayList<ModeItem> modeItems;
    private int tabCount;
    private OnTabClickListener tabClickListener;
    private View currentView;

    public ModeLayout(Context context) {
        super(context);
        initLayout();
    }

    public ModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ModeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * Rows are added after any existing children, and tabCount becomes the size of this list. A
     * null or empty list adds nothing and leaves tabCount unchanged, but the listener is still
     * stored.
     */
    public void setItems(ArrayList<ModeItem> items, OnTabClickListener clickListener) {
        this.modeItems = items;
        this.tabClickListener = clickListener;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (items != null && items.size() > 0) {
            tabCount = items.size();
            for (int i = 0; i < items.size(); i++) {
                ModeView modeView = new ModeView(getContext());
                modeView.setTag(items.get(i));
                modeView.bindItem(items.get(i));
                modeView.setOnClickListener(this);
                addView(modeView, params);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag holds the ModeItem set in setItems, so the listener gets the item rather than
        // the view.
        tabClickListener.onTabClick((ModeItem) view.getTag());
    }

    public interface OnTabClickListener {
        void onTabClick(ModeItem modeItem);
    }

    /**
     * This returns -1 until a row has been selected, because currentView is null and matches no
     * child.
     */
    public int getCurrentTab() {
        return indexOfChild(currentView);
    }

    /**
     * Positions outside 0 to tabCount-1 are ignored, and choosing the already selected row changes
     * nothing.
     */
    public void setCurrentTab(int position) {
        if (position < tabCount && position >= 0) {
            View view = getChildAt(position);
            if (currentView != view) {
                if (currentView != null) {
                    currentView.setSelected(false);
                }
                view.setSelected(true);
                currentView = view;
            }
        }
    }

}
