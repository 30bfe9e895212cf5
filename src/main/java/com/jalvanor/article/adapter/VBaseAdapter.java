/*
 * A base for vlayout sub-adapters that keeps its items in its own list and leaves inflation and
 * binding to subclasses. A subclass supplies the layout id, a direction that decides how item
 * views are inflated, and the binding for each position. The generic bind first applies the
 * optional shared layout params, then calls that binding, then attaches the item click listener.
 * Each list mutator pairs its change with a matching RecyclerView notify call.
 */
package com.jalvanor.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.jalvanor.core.ui.BaseViewHolder;
import com.jalvanor.core.ui.RecyclerViewHolder;
import com.jalvanor.core.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class VBaseAdapter<T> extends DelegateAdapter.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    /**
     * One view type for every position, -1 until setViewType is called; it is also the value
     * onCreateViewLayoutID receives.
     */
    private int viewType = -1;
    protected List<T> mList;
    private VirtualLayoutManager.LayoutParams mLayoutParams;//子元素布局参数
    private LayoutHelper mLayoutHelper;//布局管理器
    /**
     * Stored for subclasses; nothing in this class calls it.
     */
    protected ViewHolderClick<T> holderClick;
    private OnNavItemTouchListener onItemClickListener;

    public VBaseAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * The generic bind calls this after any layout params are copied onto the view, so changes
     * made here are not overwritten by them.
     */
    public abstract void onBindViewHolder(BaseViewHolder holder, final int position);

    public abstract int onCreateViewLayoutID(int viewType);

    public abstract int onDirection();


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Inflating against the parent gives the root layout params generated by that parent; the
        // vertical branch passes a null root, so the root's XML layout attributes are not applied.
        if (onDirection() == LinearLayout.HORIZONTAL) {
            view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), parent, false);
        } else if (onDirection() == LinearLayout.VERTICAL) {
            view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), null, false);
        }
        return new RecyclerViewHolder(view);
    }

    /**
     * Returns whatever setmLayoutHelper stored, null until it is called.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // When set, a copy of these params replaces the layout params on every bound item view:
        // each view's params keep its own holder, so one object can't be shared.
        if (mLayoutParams != null) {
            VirtualLayoutManager.LayoutParams params = new VirtualLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) mLayoutParams);
            params.zIndex = mLayoutParams.zIndex;
            params.mAspectRatio = mLayoutParams.mAspectRatio;
            holder.getViewHolder().getConvertView().setLayoutParams(params);
        }
        onBindViewHolder(holder.getViewHolder(), position);
        // The listener is attached only if one is set at bind time, and the click reports the
        // position captured in this bind.
        if (getOnItemClickListener() != null) {
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    getOnItemClickListener().OnItemClick(holder, position, getList());
                }
            });
        }
    }

    public VirtualLayoutManager.LayoutParams getmLayoutParams() {
        return mLayoutParams;
    }

    public void setmLayoutParams(VirtualLayoutManager.LayoutParams mLayoutParams) {
        this.mLayoutParams = mLayoutParams;
    }

    public LayoutHelper getmLayoutHelper() {
        return mLayoutHelper;
    }

    public void setmLayoutHelper(LayoutHelper mLayoutHelper) {
        this.mLayoutHelper = mLayoutHelper;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public int getItemViewType(int position) {
        return viewType;
    }


    public void setViewType(int type) {
        this.viewType = type;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * The position is not checked here, so one outside the list makes List.remove throw; the new
     * bean also goes out as the change payload.
     */
    public void replaceBean(int position, T listBean) {
        if (listBean != null) {
            mList.remove(position);
            mList.add(position, listBean);
            notifyItemChanged(position, listBean);
        }
    }

    /**
     * Inserting at the front shifts every existing position, so the whole set is refreshed instead
     * of a range.
     */
    public void addListAtStart(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    public void addListAtEnd(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            // Example: 5 items plus 3 new gives size 8, so the inserted range starts at 8 - 3 = 5
            // with a count of 3.
            notifyItemRangeInserted(mList.size() - list.size(), list.size());
        }
    }

    public void addListAtEndAndNotify(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addListBeanAtStart(T listBean) {
        if (listBean != null) {
            mList.add(0, listBean);
            notifyItemInserted(0);
            // Every existing item moves one place on, so they are rebound with fresh positions.
            notifyItemRangeChanged(1, mList.size() - 1);
        }
    }

    public void addListBeanAtEnd(T listBean) {
        if (listBean != null) {
            mList.add(listBean);
            notifyItemInserted(mList.size() - 1);
        }
    }

    /**
     * A null list just empties the adapter; either way the full set is refreshed.
     */
    public void replaceList(List<T> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        } else {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 替换位置信息
     */
    public void replaceItem(T listBean, int position) {
        // Unlike replaceBean, an out-of-range position or a null bean is silently ignored, and set
        // keeps the list size unchanged.
        if (position >= 0 && position < mList.size() && listBean != null) {
            mList.set(position, listBean);
            notifyItemChanged(position);
        }
    }

    /**
     * 替换某个位置的数据
     *
     * @param position 位置
     * @param payload  传给 notifyItemChanged 的 payload
     */
    public void replaceItem(T listBean, int position, Object payload) {
        // Same checks as the two-argument form; the payload is handed to RecyclerView with the
        // change.
        if (position >= 0 && position < mList.size() && listBean != null) {
            mList.set(position, listBean);
            notifyItemChanged(position, payload);
        }
    }

    public void removeAll() {
        if (mList != null) {
            // The notify call comes before clear because the removed count is read from the list's
            // current size.
            notifyItemRangeRemoved(0, mList.size());
            mList.clear();
        }
    }

    /**
     * 默认删除当前item
     */
    public void remove(T listBean) {
        if (mList != null) {
            // Removes only the first element equal to listBean, if any, then refreshes everything.
            mList.remove(listBean);
            notifyDataSetChanged();
        }
    }

    /**
     * 默认删除当前item
     *
     * @param position position
     */
    public void remove(int position) {
        if (position >= 0 && position < mList.size()) {
            if (mList != null) {
                mList.remove(position);
                notifyItemRemoved(position);
                // Example: with 5 items, removing position 2 leaves 4, so positions 2 and 3 are
                // rebound with a count of 4 - 2 = 2; removing the last item skips this.
                if (position != mList.size()) {
                    notifyItemRangeChanged(position, mList.size() - position);
                }
            }
        }
    }

    public void clear() {
        // Sends no change notification, unlike the other mutators.
        if (mList != null && mList.size() != 0) {
            mList.clear();
        }
    }

    public void setOnHolderClick(ViewHolderClick<T> holderClick) {
        this.holderClick = holderClick;
    }

    public OnNavItemTouchListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnNavItemTouchListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface ViewHolderClick<T> {
        void onViewClick(View view, T data, int position);
    }


    /**
     * Called from the click listener set in the generic bind, together with the adapter's whole
     * list.
     */
    public interface OnNavItemTouchListener<T> {
        void OnItemClick(RecyclerViewHolder holder, int position, List<T> list);
    }
}
