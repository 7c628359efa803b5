/*
 * Turns the list held by ArrayRecyclerAdapter into RecyclerView rows, with an optional footer row
 * at the end. onCreateViewHolder and onBindViewHolder forward to createItemHolder and
 * bindViewHolder. These wrap subclass views from createItemView in ViewWrapper holders and fill
 * them through bindItem. When the footer is on, getItemCount adds one, and the last position gets
 * view type 1 and one shared footer view; every other position is type 2. Item, long-press and
 * per-child-view click listeners are attached during binding and read the holder's position only
 * when clicked.
 */
package com.pelrivik.android.base.coustom.view.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.recycler.ArrayRecyclerAdapter;
import com.pelrivik.android.base.coustom.view.recycler.ViewWrapper;

import java.util.HashMap;

public abstract class BaseRecyclerAdapter<E, V extends View>
        extends ArrayRecyclerAdapter<E, RecyclerView.ViewHolder> {
    private OnItemClickListener<E> itemClickListener;
    private OnLongItemClickListener<E> longItemClickListener;
    /**
     * Keys are view ids looked up inside each row; a listener fires for the child view with that
     * id.
     */
    private HashMap<Integer, OnViewClickListener<E>> viewClickListeners;

    /**
     * Inflated once on first use, then handed to every footer holder after that.
     */
    private V footerView;

    private boolean hasFooter = false;

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Clicks on a row that no longer has an adapter position are dropped.
     */
    private void onItemClick2(final int position, View view) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        itemClickListener.onItemClick(view, get(position), position);
    }

    public ViewWrapper<V> createItemHolder(ViewGroup parent, int viewType) {

        // view type 1 is the footer
        if (hasFooter && viewType == 1) {
            if (footerView == null) {
                footerView = (V) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_footer_media, parent, false);
            }
            return new FooterHolder(footerView);
        } else {
            return new ViewWrapper<>(createItemView(parent, viewType));
        }
    }

    public void bindViewHolder(ViewWrapper<V> holder, final int position) {
        // The footer needs only its layout params; under a staggered grid it is made to span all
        // columns.
        if (hasFooter && position == getItemCount() - 1) {
            if (holder.itemView.getLayoutParams()
                    instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp
                        = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.setFullSpan(true);
            }
        } else {
            // With an empty list nothing is bound here, and no listeners are attached.
            if (dataList != null && dataList.size() > 0) {
                V view = holder.getView();
                if (itemClickListener != null) {
                    // The listener reads the holder's current position when the row is clicked.
                    view.setOnClickListener(v -> onItemClick2(holder.getAdapterPosition(), v));
                }

                if (longItemClickListener != null) {
                    view.setOnLongClickListener(v -> onItemLongClick(holder.getAdapterPosition(), v));
                }
                if (viewClickListeners != null && viewClickListeners.size() > 0) {
                    // Rows that lack a view with the given id are skipped.
                    for (final Integer key : viewClickListeners.keySet()) {
                        View v = view.findViewById(key);
                        if(v == null) {
                            continue;
                        }

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int current = holder.getAdapterPosition();
                                if (current == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                viewClickListeners.get(key).onViewClick(view, get(current), current);
                            }
                        });
                    }
                }
                bindItem(holder.getView(), get(position), position);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Example: five items with the footer on give six rows, and the footer sits at position 5.
        if (!hasFooter) {
            return size();
        } else {
            return size() + 1;
        }
    }

    // 1 is the footer type, 2 a regular item
    @Override
    public int getItemViewType(int position) {
        if (!hasFooter) {
            return 2;
        } else {
            // The last position is the footer only while hasFooter is true; all other rows share
            // type 2.
            if (hasFooter && position == getItemCount() - 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only makes ViewWrapper holders.
        bindViewHolder((ViewWrapper<V>)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    protected abstract V createItemView(ViewGroup parent, int viewType);

    protected abstract void bindItem(V itemView, E item, int position);

    /**
     * Returns false in every case, so the long press is never reported as consumed.
     */
    private boolean onItemLongClick(int position, View v) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        longItemClickListener.onItemLongClick(v, get(position), position);
        return false;
    }


    /**
     * Marks the holder made for the footer row; it adds nothing to ViewWrapper.
     */
    public class FooterHolder extends ViewWrapper<V> {
        public FooterHolder(V view) {
            super(view);
        }
    }

    public interface OnViewClickListener<T> {
        void onViewClick(View view, T item, int position);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnLongItemClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }

}
