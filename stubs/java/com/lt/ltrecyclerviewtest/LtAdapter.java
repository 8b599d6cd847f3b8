/*
 * Stand-in for the list library's adapter, which no registry here serves: a RecyclerView adapter
 * that hands view creation, binding, item type and count to its subclass.
 */
package com.lt.ltrecyclerviewtest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class LtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LtAdapter(Context context) {
    }

    public abstract RecyclerView.ViewHolder onLtCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onLtBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getLtItemViewType(int position);

    public abstract int getLtItemCount();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onLtCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onLtBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getLtItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getLtItemCount();
    }
}
