/*
 * Shows groups and their children as one flat list, data, in display order. expandGroup and
 * collapseGroup splice a group's children in right after it, or take them out, and send range
 * notifications. Subclasses supply the row kinds: getItemType maps a row to a type key,
 * getItemViewType numbers those keys in the order they are first seen, and createAdapterItem
 * builds the AbstractAdapterItem that inflates and binds that kind. A group row item is attached
 * to this adapter, so a tap on the row can call expandGroup or collapseGroup with its own index.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list built from row kinds (AbstractAdapterItem). The shown list holds each group
 * followed, while the group is expanded, by its children.
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseExpandableAdapter.ItemHolder> {
    /**
     * The shown children of a group follow it directly; the list is replaced, not cleared, by
     * setData.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Type keys, each at the index used as its view type; the list only grows, and keys match by
     * equals.
     */
    private final List<Object> itemTypes = new ArrayList<>();

    public BaseExpandableAdapter(List data) {
        setData(data);
    }

    public abstract AbstractAdapterItem<Object> createAdapterItem(Object itemType);

    public abstract Object getItemType(Object data);

    /** The groups to show; expanded ones show their children too. */
    public void setData(List items) {
        // A fresh list is built, so a list returned earlier by getData no longer follows the
        // adapter.
        data = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                data.add(item);
                // Only groups already marked expanded bring their children in, so expand state set
                // on the items carries through a reload.
                if (item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded()) {
                    List children = ((ExpandableListItem) item).getChildItemList();
                    if (children != null) {
                        data.addAll(children);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The rows as shown, groups and children. */
    public List<Object> getData() {
        return data;
    }

    public void expandGroup(int position) {
        Object item = data.get(position);
        // Rows that are not groups, and groups already open, are ignored, so a second expand does
        // not add the children twice.
        if (!(item instanceof ExpandableListItem) || ((ExpandableListItem) item).isExpanded()) {
            return;
        }
        ExpandableListItem group = (ExpandableListItem) item;
        group.setExpanded(true);
        List children = group.getChildItemList();
        if (children != null && !children.isEmpty()) {
            // For example, a group at row 2 with 3 children puts them at rows 3 to 5 and pushes
            // later rows down by 3.
            data.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
            // Rebinds every row from the first child to the end, so each row's stored index and
            // place in its group match its new position.
            notifyItemRangeChanged(position + 1, data.size() - position - 1);
        }
    }

    public void collapseGroup(int position) {
        Object item = data.get(position);
        if (!(item instanceof ExpandableListItem) || !((ExpandableListItem) item).isExpanded()) {
            return;
        }
        ExpandableListItem group = (ExpandableListItem) item;
        group.setExpanded(false);
        List children = group.getChildItemList();
        int count = children == null ? 0 : children.size();
        if (count > 0) {
            // Relies on the child list still having the size it had when the group was opened:
            // rows position+1 to position+count go. For example, a group at row 2 with 3 children
            // loses rows 3, 4 and 5.
            data.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(position + 1, count);
            notifyItemRangeChanged(position + 1, data.size() - position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(data.get(position));
        // For example, the first key seen becomes view type 0, and the next new key becomes 1.
        int index = itemTypes.indexOf(type);
        if (index < 0) {
            itemTypes.add(type);
            index = itemTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractAdapterItem<Object> item = createAdapterItem(itemTypes.get(viewType));
        // Attached before any binding, so doExpandOrUnexpand can reach this adapter from the first
        // tap.
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).attach(this);
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(item.getThemeResId(), parent, false);
        item.bindViews(root);
        return new ItemHolder(root, item);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // index is the adapter position; the third argument is the row's place inside its group.
        holder.item.bindData(data.get(position), position, positionInGroup(position));
    }

    /** Place of a child among its group's children; a group's place among the rows. */
    private int positionInGroup(int position) {
        // A group returns its own adapter position.
        if (data.get(position) instanceof ExpandableListItem) {
            return position;
        }
        int p = position;
        // Walks back to the row just after the nearest group above; e.g. a group at 2 and a child
        // at 5 gives p = 3 and a result of 2. Rows above any group count from row 0.
        while (p > 0 && !(data.get(p - 1) instanceof ExpandableListItem)) {
            p--;
        }
        return position - p;
    }

    @Override
    public void onViewRecycled(ItemHolder holder) {
        // Lets the row kind drop what it holds when RecyclerView recycles its view.
        holder.item.release();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final AbstractAdapterItem<Object> item;

        ItemHolder(View itemView, AbstractAdapterItem<Object> item) {
            super(itemView);
            this.item = item;
        }
    }
}
