/*
 * Base for vlayout DelegateAdapter sections that keep items of type T in mList and leave binding
 * to a subclass. onCreateViewHolder inflates the subclass's layout. onBindViewHolder applies
 * optional shared layout params, hands binding to the abstract BaseViewHolder overload and wires
 * an optional whole-item click listener. The layout helper, view type and layout params are plain
 * settable fields that the overrides return as they are. The list helpers change mList and send a
 * RecyclerView notification, whose granularity differs from method to method.
 */
package com.jalvanor.parents.adapter;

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
    protected ViewHolderClick<T> holderClick;
    private OnNavItemTouchListener onItemClickListener;
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    /**
     * Every position reports this single value, which stays -1 until setViewType changes it.
     */
    private int viewType = -1;

    private LayoutHelper mLayoutHelper;

    public VBaseAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }


    /**
     * 视图绑定
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder( RecyclerViewHolder holder, int position) {
        // When set, one params object is shared by every item view this adapter binds.
        if (mLayoutParams != null){
            holder.getViewHolder().getConvertView().setLayoutParams(mLayoutParams);
        }
        onBindViewHolder(holder.getViewHolder(), position);
        if(getOnItemClickListener() != null)
        {
            // A new listener is made on each bind, and it captures position at that moment. Items
            // that shift must be rebound before a click reports their new index, which is why the
            // insert and remove helpers issue range-changed notifications.
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The listener is the raw OnNavItemTouchListener type, so getList() is passed
                    // without any element-type check.
                    getOnItemClickListener().OnItemClick(holder, position, getList());
                }
            });
        }

    }

    /**
     * 子类实现绑定
     *
     * @param baseHolder BaseHolder
     * @param position   位置
     */
    public abstract void onBindViewHolder(BaseViewHolder baseHolder, int position);

    /**
     * 返回布局id
     * @param viewType
     * @return
     */
    public abstract int onCreateViewLayoutID(int viewType);

    /**
     * 方向
     *
     * @return int
     */
    public abstract int onDirection();


    /**
     *  创建视图
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // 0：依附父布局参数加载，1：不依附父布局加载
        if (onDirection() == 0) {
            view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), parent, false);
        } else if (onDirection() == 1) {
            view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), null, false);
        }

        return new RecyclerViewHolder(view);
    }

    /**
     * 此布局帮助类，是一个基类
     * @return
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns whatever setmLayoutHelper stored, or null if it was never called.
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
        // The constructor creates mList, so the null branch matters only if a subclass reassigns
        // it.
        return mList == null ? 0 : mList.size();
    }


    @Override
    public int getItemViewType( int position) {
        return viewType;
    }

    /**
     * 设置布局类型
     * @param viewType
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 更新替换掉某一个位置的元素
     *
     * @param position
     * @param newBean
     */
    public void replaceBean(int position, T newBean) {
        // An out-of-range position is left for List to reject. A null bean leaves the list
        // untouched. newBean also goes along as the payload for a partial rebind.
        if (newBean != null) {
            mList.remove(position);
            mList.add(position, newBean);
            notifyItemChanged(position, newBean);
        }
    }


    /**
     * 在开始的位置增加列表
     *
     * @param addList
     */
    public void addListAtStart(List<T> addList) {
        if (addList != null && !addList.isEmpty()) {
            // Inserting at the front shifts every old item, so the whole set is refreshed rather
            // than one range.
            mList.addAll(0, addList);
            notifyDataSetChanged();
        }

    }

    /**
     * 尾部添加对象列表
     *
     * @param addList
     */
    public void addListAtEnd(List<T> addList) {
        if (addList != null && !addList.isEmpty()) {
            mList.addAll(addList);
            // The inserted range starts at the old size. For example, 5 items plus 3 gives 8, and
            // the range is start 8-3=5, count 3.
            notifyItemRangeInserted(mList.size() - addList.size(), addList.size());
        }

    }

    public  void addListAtEndAndNotify(List<T> addList) {
        if (addList != null && !addList.isEmpty()) {
            // Same append as addListAtEnd, but with a full refresh instead of a range insert.
            mList.addAll(addList);
            notifyDataSetChanged();
        }
    }

    /**
     * 在0的位置增加项
     *
     * @param bean
     */
    public void addListBeanAtStart(T bean) {
        if (bean != null) {
            mList.add(0, bean);
            notifyItemInserted(0);
            // Rebinds the shifted items, as remove(int) does, so their click positions are fresh.
            notifyItemRangeChanged(1, mList.size() - 1);
        }
    }

    /**
     * 在结尾的位置增加项
     *
     * @param bean
     */
    public void addListBeanAtEnd(T bean) {
        if (bean != null) {
            mList.add(bean);
            // After the add, the new item sits at size-1, for example index 5 once the list grows
            // to 6.
            notifyItemInserted(mList.size() - 1);
        }
    }

    /**
     * 直接替换上一个列表
     *
     * @param newList
     */
    public void replaceList(List<T> newList) {
        // A null list clears mList just as an empty one does. The elements are copied into mList,
        // which stays the same object.
        if (newList != null) {
            mList.clear();
            mList.addAll(newList);
        } else {
            mList.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * 直接替换上一个列表中的Item
     *
     * @param newItem
     */
    public void replaceItem(T newItem, int position) {
        // Unlike replaceBean, out-of-range positions and null items are ignored without any error.
        if (position >= 0 && position <= mList.size()-1 && newItem != null) {
            mList.set(position,newItem);
            notifyItemChanged(position);
        }
    }

    /**
     * 移除所有元素
     */
    public void removeAll() {
        if (mList != null) {
            notifyItemRangeRemoved(0, mList.size());
            mList.clear();
        }
    }

    /**
     * 移除列表中的一个信息
     *
     * @param bean
     */
    public void remove(T bean) {
        if (mList != null) {
            // remove(Object) drops only the first equal element. The full refresh runs even when
            // nothing matched.
            mList.remove(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除下标为index的元素, 注意：index的范围是0~（list.size()-1）
     * @param index
     */
    public void remove(int index) {
        // After the removal, the items from index onward have moved up, so they are rebound. For
        // example, removing index 1 from 5 items leaves 4 and then sends the range (1, 3).
        // Removing the last item makes index equal to the new size, which skips the range call.
        if (index >= 0 && index <= mList.size() - 1) {
            if (mList != null) {
                mList.remove(index);
                notifyItemRemoved(index);
                if (index != mList.size()) {
                    notifyItemRangeChanged(index, mList.size() - index);
                }
            }
        }
    }

    /**
     * 清空列表
     */
    public void clear() {
        // Nothing is notified when the list is already empty.
        if (mList != null && mList.size() != 0) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 设置viewClick
     *
     * @param holderClick
     */
    public void setOnHolderClick(ViewHolderClick<T> holderClick) {
        // The listener is only stored here, in the protected holderClick field that subclasses can
        // read.
        this.holderClick = holderClick;
    }

    public OnNavItemTouchListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnNavItemTouchListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 监听接口
     *
     * @param <T>
     */
    public interface ViewHolderClick<T> {
        /**
         * 点击事件
         * @param view
         * @param item
         * @param position
         */
        void onViewClick(View view, T item, int position);
    }

    /**
     * Because this class uses the interface raw, its T is not tied to the adapter's T.
     */
    public interface OnNavItemTouchListener<T> {
        void OnItemClick(RecyclerViewHolder itemViewHolder, int position, List<T> datas);
    }
}
