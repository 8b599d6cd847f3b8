/*
 * Binds news items into rows of an LtAdapter-based list, using one row type built from the
 * item_news layout. The row count is list.size() plus ggNumber, and rows beyond the loaded news
 * get no data. Each news row shows a title, a relative age and an image. Tapping a row stores the
 * item in MyApplication.news and opens NewsXiangQingActivity.
 */
package com.torvitix.healthnews.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvitix.healthnews.MyApplication;
import com.torvitix.healthnews.R;
import com.torvitix.healthnews.activities.NewsXiangQingActivity;
import com.torvitix.healthnews.model.News;
import com.torvitix.healthnews.utils.DateUtil;
import com.torvitix.healthnews.utils.LogUtils;
import com.torvitix.healthnews.utils.StringUtil;
import com.lt.ltrecyclerviewtest.LtAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends LtAdapter{
    public List<News> list = new ArrayList<>();
    /**
     * Extra rows added to the count on top of the news list. It starts at 0, so by default the
     * count equals the list size.
     */
    public int ggNumber = 0;
    private Fragment fragment;
    public RecommendAdapter(Fragment fragment){
        super(fragment.getContext());
        this.fragment = fragment;
    }
    @Override
    public RecyclerView.ViewHolder onLtCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(View.inflate(fragment.getContext(),R.layout.item_news,null));
    }

    @Override
    public void onLtBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding happens only when getItemViewType reports 0, the sole type this adapter defines
        // in getLtItemViewType.
        if(getItemViewType(position) == 0){
            ((NewsHolder) holder).setData(position);
        }
    }

    @Override
    public int getLtItemViewType(int position) {
        return 0;
    }

    @Override
    public int getLtItemCount() {
        return list.size()+ggNumber;
    }

    class NewsHolder extends RecyclerView.ViewHolder {

        private final TextView tv;
        private final ImageView iv;
        private final View view;
        private final TextView tvTime;

        public NewsHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv = (TextView) itemView.findViewById(R.id.tv_title);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }

        public void setData(int position) {
            // Positions past the end of the list, which come only from the ggNumber slots, return
            // without touching the row's views.
            if(list.size()>position){
                final News news =list.get(position);
                if(!TextUtils.isEmpty(news.title)){
                    tv.setText(news.title);
                }else {
                    tv.setText("");
                }
                if(!TextUtils.isEmpty(news.getCreatedAt())){
                    // Uses the same age rule as the main feed: whole days from the difference
                    // divided by 86400. Below 1 shows today, above 30 shows one month ago, and a
                    // value of 5 shows a five-day label.
                    long day= StringUtil.calDateDifferent(news.getCreatedAt(), DateUtil.getNianYueRi())/86400;
                    LogUtils.i("aaaa","day="+day);
                    if(day<1){
                        tvTime.setText("今天");
                    }else if(day>30){
                        tvTime.setText("一个月前");
                    }else {
                        tvTime.setText(day+"天前");
                    }
                }else {
                    tvTime.setText("一个月前");
                }
                if(news.icon!=null){
                    Glide.with(fragment).load(news.icon.getFileUrl()).centerCrop().into(iv);
                }else {
                    iv.setImageResource(R.mipmap.news);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the item captured at bind time, so a tap opens the news that was
                        // bound to this row.
                        MyApplication.news=news;
                        fragment.startActivity(new Intent(fragment.getActivity(),NewsXiangQingActivity.class));
                    }
                });
            }

        }
    }
}
