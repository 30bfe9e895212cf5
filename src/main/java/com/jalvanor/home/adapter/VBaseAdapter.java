/*
 * Generic base adapter for a vlayout DelegateAdapter that keeps its items in its own list,
 * inflates the layout a subclass names, and hands binding to the subclass's BaseViewHolder
 * overload. A LayoutHelper and optional LayoutParams, supplied through setters, are handed to the
 * layout manager and applied to each bound row. The list helpers pair each change with a notify
 * call, and some also rebind shifted rows so the position captured by the item click listener
 * stays current.
 */
package com.jalvanor.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    protected List<T> mList;
    /**
     * Returned for every position by getItemViewType, so all rows share one type, -1 unless
     * setViewType is called.
     */
    private int viewType = -1;


    public abstract int onCreateViewLayoutID(int viewType);

    public abstract void onBindViewHolder(BaseViewHolder holder, int position);


    //返回0时带parent加载item布局，返回1时不带parent加载
    public abstract int onDirection();

    /**
     * Protected so subclasses can fire it from their own views; this class only stores it.
     */
    protected ViewHolderClick<T> holderClick;
    private LayoutHelper mLayoutHelper;


    private VirtualLayoutManager.LayoutParams mLayoutParams;

    public VBaseAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<T>();
    }

    /**
     * Layout params are applied before the subclass binds, so the subclass can still adjust the
     * view. The click listener is attached only while an item listener is registered.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (mLayoutParams != null) {
            holder.getViewHolder().getConvertView().setLayoutParams(mLayoutParams);
        }
        onBindViewHolder(holder.getViewHolder(), position);

        if (getOnItemClickListener() != null) {
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The position is the one captured at bind time; the changes that shift items
                    // rebind them.
                    getOnItemClickListener().OnItemClick(holder, position, getList());
                }
            });
        }
    }

    /**
     * Mode 0 inflates against parent so the root's layout params come from it; mode 1 inflates
     * without a parent. Any other value passes a null view to RecyclerViewHolder.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (onDirection() == 0) {
            //0 表示带parent加载
            view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), parent, false);
        } else if (onDirection() == 1) {
            //1 表示不带parent加载
            view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), null, false);
        }
        return new RecyclerViewHolder(view);
    }

    /**
     * Null until setmLayoutHelper is called.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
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

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public List<T> getList() {
        return mList;
    }


    /**
     * There is no range check, so a bad position throws from the list. A null bean is ignored, and
     * t goes to notifyItemChanged as the payload.
     */
    public void replaceBean(int position, T t) {
        if (null != t) {
            mList.remove(position);
            mList.add(position, t);
            notifyItemChanged(position, t);
        }
    }

    //添加数据在开始
    public void addListAtStart(List<T> list) {
        // Every existing row shifts, so the whole set is refreshed.
        if (null != list && !list.isEmpty()) {
            mList.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    //添加数据在最后面
    public void addListAtEnd(List<T> list) {
        if (null != list && !list.isEmpty()) {
            mList.addAll(list);
            // Example: adding 3 items to 5 gives a size of 8, so the inserted range starts at 5
            // with a count of 3.
            notifyItemRangeInserted(mList.size() - list.size(), list.size());
        }
    }

    //添加数据在最后面并且刷新适配器
    public void addListAtEndAndNotify(List<T> list) {
        if (null != list && !list.isEmpty()) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void addListBeanAtStart(T bean) {
        if (null != bean) {
            mList.add(0, bean);
            notifyItemInserted(0);
            // Later items shift up one place, so rebinding them refreshes the position captured
            // by the click listener.
            notifyItemRangeChanged(1, mList.size() - 1);
        }
    }

    public void addListBeanAtEnd(T bean) {
        if (null != bean) {
            mList.add(bean);
            // After the add, size minus one is the new item's index.
            notifyItemInserted(mList.size() - 1);
        }
    }

    /**
     * The parameter shadows the field. Its items are copied into the adapter's own list, so
     * passing getList() itself clears that list before copying and leaves it empty.
     */
    public void replaceList(List<T> mList) {
        if (mList != null) {
            this.mList.clear();
            this.mList.addAll(mList);
        } else {
            this.mList.clear();
        }
        notifyDataSetChanged();
    }

    public void replaceItem(T t, int index) {
        // An out-of-range index or a null item is ignored.
        if (index >= 0 && index < mList.size() && t != null) {
            mList.set(index, t);
            notifyItemChanged(index);
        }
    }

    public void removeAll() {
        if (mList != null) {
            // Notifies with the old size before clearing, since the size is 0 afterwards.
            notifyItemRangeRemoved(0, mList.size());
            mList.clear();
        }
    }


    public void remove(T t) {
        if (null != mList) {
            // Removes only the first equal item, then refreshes everything.
            mList.remove(t);
            notifyDataSetChanged();
        }
    }

    public void remove(int index) {
        // Example: removing index 2 from 5 items leaves 4, so rows 2 to 3 are rebound. Removing
        // index 4 leaves size 4, which equals the index, so no rebind is needed.
        if (index < 0 || index >= mList.size()) return;
        if (null != mList) {
            mList.remove(index);
            notifyItemRemoved(index);
            if (index != mList.size()) {//刷新被删除的地方开始，以后position发生变化
                notifyItemRangeChanged(index, mList.size() - index);
            }
        }
    }


    /**
     * Sends no notification, so the caller must refresh the adapter itself.
     */
    public void clear() {
        if (mList != null && mList.size() != 0) {
            mList.clear();
        }
    }

    public void setOnHolderClick(ViewHolderClick<T> holderClick) {
        this.holderClick = holderClick;
    }


    public interface ViewHolderClick<T> {
        void onViewClick(View v, T bean, int position);
    }

    private OnNavItemTouchListener onItemClickListener;

    public OnNavItemTouchListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnNavItemTouchListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The item listener receives the bound holder, its bind-time position and the adapter's live
     * list.
     */
    public interface OnNavItemTouchListener<T> {
        void OnItemClick(RecyclerViewHolder viewHolder, int position, List<T> list);
    }


}
