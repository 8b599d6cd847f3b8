/*
 * Drives a news feed with three row kinds: a header pager at position 0, a loading text row at the
 * last position, and news rows between them backed by the public list. The header holder fetches
 * its icons from Bmob when it is created, installs a NewsHeaderVPAdapter and auto-advances it
 * through a Handler loop tied to window attach state. News rows show a title, an image and a
 * relative-age label. Tapping a row stores the item in MyApplication.news before opening
 * NewsXiangQingActivity.
 */
package com.torvitix.healthnews.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bumptech.glide.Glide;
import com.torvitix.healthnews.MyApplication;
import com.torvitix.healthnews.R;
import com.torvitix.healthnews.activities.NewsXiangQingActivity;
import com.torvitix.healthnews.model.News;
import com.torvitix.healthnews.model.VPHeaderIcon;
import com.torvitix.healthnews.utils.DateUtil;
import com.torvitix.healthnews.utils.LogUtils;
import com.torvitix.healthnews.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callers fill this list directly. List index i sits at adapter position i + topItemNum.
     */
    public List<News> list=new ArrayList<>();
    /**
     * One header slot and one footer slot are always counted, so the item count is at least 2 even
     * with no news.
     */
    private int topItemNum=1;
    private int bottomItemNum=1;
    Fragment fragment;
    public NewsRVAdapter(Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        LogUtils.i("getItemViewType","viewType="+viewType);
        if(viewType==0){
            ViewPager vp=new ViewPager(parent.getContext());
            // The header height comes from the dp160 dimension through the fragment's activity, so
            // the fragment must be attached when this row is created.
            ViewGroup.LayoutParams vglp=new ViewGroup.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.dp160));
            vp.setLayoutParams(vglp);
            holder=new MyVpHolder(vp);
        }else if(viewType==6){
            TextView tv=new TextView(parent.getContext());
            ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,ViewPager.LayoutParams.WRAP_CONTENT);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(lp);
            tv.setPadding(20,20,20,20);
            tv.setText("加载中...");
            holder=new MyTvHolder(tv);
        }else if(viewType==1){
            View inflate = View.inflate(parent.getContext(), R.layout.item_news,null);
            holder=new MyHolder(inflate);
        }

        return holder;
    }

    // 0: header pager, 6: loading footer, 1: news item
    @Override
    public int getItemViewType(int position) {
        LogUtils.i("getItemViewType","position="+position+"getItemCount"+getItemCount());
        // Example: 3 news items give a count of 5. Position 0 maps to 0, position 4 maps to 6, and
        // positions 1 to 3 map to 1.
        return position==0?0: position==getItemCount()-1?6:1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only news rows bind data. Subtracting 1 skips the header, so adapter position 3 reads
        // list index 2.
        if(holder instanceof MyHolder)
        ((MyHolder)holder).setData(position-1);
    }

    @Override
    public int getItemCount() {
        return list.size()+topItemNum+bottomItemNum;
    }

    class MyVpHolder extends RecyclerView.ViewHolder {
        private final ViewPager vp;
        /**
         * Each message advances the pager one page and queues the next message 3000 ms later, so
         * once started it keeps cycling every 3 seconds while the pager is in a window; it stops
         * when the pager leaves the window and starts again when it comes back.
         */
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(!ViewCompat.isAttachedToWindow(vp)) return;
                vp.setCurrentItem(vp.getCurrentItem()+1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                },3000);
            }
        };
        public MyVpHolder(View itemView) {
            super(itemView);
            vp= (ViewPager) itemView;
            vp.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Clearing first keeps a re-attach from stacking a second advance loop on
                    // pending callbacks. The loop restarts only once the icon adapter exists.
                    handler.removeCallbacksAndMessages(null);
                    if(vp.getAdapter()!=null) handler.sendEmptyMessage(0);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacksAndMessages(null);
                }
            });
            // The query sets no condition, and it runs each time a header holder is constructed.
            BmobQuery<VPHeaderIcon> query=new BmobQuery<>();
            query.findObjects(new FindListener<VPHeaderIcon>() {
                @Override
                public void done(List<VPHeaderIcon> object, BmobException e) {
                    if(e==null){
                        vp.setAdapter(new NewsHeaderVPAdapter(object));
                        // Starts deep inside the 66666-page range so the user can also swipe
                        // backwards. With 5 icons this is page 10210, and 10210 % 5 = 0 shows the
                        // first icon.
                        vp.setCurrentItem(object.size()*2000+210);
                        handler.sendEmptyMessage(0);
                    }else {
                        // On failure the header row collapses instead of showing an empty pager.
                        vp.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    class MyAdHolder extends RecyclerView.ViewHolder{

        public MyAdHolder(View itemView) {
            super(itemView);
        }
    }
    class MyTvHolder extends RecyclerView.ViewHolder{

        public MyTvHolder(View itemView) {
            super(itemView);
        }
    }
    class MyHolder extends RecyclerView.ViewHolder{
        private final TextView tv;
        private final ImageView iv;
        private final View view;
        private final TextView tvTime;

        public MyHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv = (TextView) itemView.findViewById(R.id.tv_title);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }

        public void setData(final int position) {
            // The argument is already a list index, because the header offset was removed by the
            // caller.
            final News news =list.get(position);
            if(!TextUtils.isEmpty(news.title)){
                tv.setText(news.title);
            }else {
                tv.setText("");
            }
            if(news.icon!=null){
                Glide.with(fragment).load(news.icon.getFileUrl()).centerCrop().into(iv);
            }else {
                iv.setImageResource(R.mipmap.news);
            }
            if(!TextUtils.isEmpty(news.getCreatedAt())){
                // The date difference is divided by 86400 and truncated to whole days. Below 1
                // shows the today label, above 30 shows the one-month-ago label, and 1 to 30 shows
                // the day count with the days-ago suffix. For example, 5 gives "5天前".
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
                // A missing creation time falls back to the same label used for ages over 30 days.
                tvTime.setText("一个月前");
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by index at tap time, so this opens whatever the
                    // list holds at that index when the row is clicked.
                    MyApplication.news=list.get(position);
                    fragment.startActivity(new Intent(fragment.getActivity(),NewsXiangQingActivity.class));
                }
            });
        }
    }
}
