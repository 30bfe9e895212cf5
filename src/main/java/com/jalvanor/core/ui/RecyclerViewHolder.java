package com.jalvanor.core.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder that carries one BaseViewHolder over its item view.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final BaseViewHolder viewHolder;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        // One BaseViewHolder per item view, so its id cache lasts across rebinds of recycled
        // items.
        viewHolder = new BaseViewHolder(itemView);
    }

    public BaseViewHolder getViewHolder() {
        return viewHolder;
    }
}
