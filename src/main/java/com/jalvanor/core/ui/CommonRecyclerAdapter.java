/*
 * Generic list adapter: RecyclerView's bind callback goes through RecyclerViewHolder to the
 * subclass's binding method, which gets a BaseViewHolder. The list changes only through methods
 * that each post their own change notice. Subclasses choose the layout per view type and whether
 * inflation gets the parent.
 */
package com.jalvanor.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item list adapter for a plain RecyclerView. Subclasses supply the item layout, the orientation
 * and the binding; the list itself is owned here.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public CommonRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract int onCreateViewLayoutID(int viewType);

    /**
     * The holder caches each view after its first lookup, so get can be called on every bind.
     */
    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    /**
     * LinearLayout.HORIZONTAL (0) inflates with the parent, keeping the root's layout params;
     * LinearLayout.VERTICAL (1) inflates without it.
     */
    public abstract int onDirection();

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType),
                onDirection() == LinearLayout.HORIZONTAL ? parent : null, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        onBindViewHolder(holder.getViewHolder(), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live list, not a copy, and changes made through it post no notice.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * Null is treated as empty. The caller's items are copied in.
     */
    public void replaceList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addListAtEnd(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            // The start index is the new size minus the added count. With 5 items and 3 added,
            // positions 5 to 7 are announced.
            notifyItemRangeInserted(mList.size() - list.size(), list.size());
        }
    }

    /**
     * A null item is skipped; otherwise the item becomes position 0 and the others shift down by
     * one.
     */
    public void addListBeanAtStart(T listBean) {
        if (listBean != null) {
            mList.add(0, listBean);
            notifyItemInserted(0);
        }
    }

    public void replaceItem(T listBean, int position) {
        // Out-of-range positions and null items are ignored without any notice.
        if (position >= 0 && position < mList.size() && listBean != null) {
            mList.set(position, listBean);
            notifyItemChanged(position);
        }
    }

    public void remove(T listBean) {
        // Removes the first item equal by equals; the full refresh runs even when no item matched.
        mList.remove(listBean);
        notifyDataSetChanged();
    }

    public void removeAll() {
        // The removed range is taken from the size before clearing.
        notifyItemRangeRemoved(0, mList.size());
        mList.clear();
    }
}
