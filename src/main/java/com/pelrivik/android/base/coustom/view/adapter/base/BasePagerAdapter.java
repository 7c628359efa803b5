/*
 * Supplies pages to a ViewPager from a list of items and reuses page views. instantiateItem asks
 * getView for a view, which takes one from the pool filled by destroyItem or else calls the
 * subclass's createView, then fills it with bindView and adds it to the container. The view itself
 * is the page key. Since getItemPosition always answers POSITION_NONE, each notifyDataSetChanged
 * makes the pager drop and rebuild every page.
 */
package com.pelrivik.android.base.coustom.view.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected List<T> items = new ArrayList<>();

    /**
     * Holds views removed by destroyItem until getView hands them out again; reuse always takes
     * the first one.
     */
    private List<View> recycledViews = new LinkedList<>();

    public abstract View createView(ViewGroup container);

    public View getView(ViewGroup container, int position){
        View itemView;
        if (recycledViews.size() == 0){
            itemView = createView(container);
        } else {
            itemView = recycledViews.remove(0);
        }

        bindView(getItem(position), itemView, position);
        // If createView returns null, nothing is added to the container, and null becomes the page
        // key.
        if (itemView != null){
            container.addView(itemView);
        }
        return itemView;
    }

    public T getItem(int position){
        // Returns null for an empty list, but a position past the end of a non-empty list still
        // throws.
        return items != null && !items.isEmpty() ? items.get(position):null;
    }

    public abstract void bindView(T item, View itemView, int position);

    public void setItems(List<T> itemList){
        // A null or empty list is ignored, and the old items stay in place.
        if (itemList != null && !itemList.isEmpty()){
            this.items = itemList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires that this adapter is only attached to a ViewPager.
        ViewPager viewPager = (ViewPager) container;
        View item = (View) object;

        viewPager.removeView(item);
        recycledViews.add(item);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return getView(container, position);
    }

}
