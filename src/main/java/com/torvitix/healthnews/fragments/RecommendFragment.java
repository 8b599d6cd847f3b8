/*
 * Shows a paged list of recommended items, built in code as one frame stacking a centred progress
 * bar, a pull-to-refresh RecyclerView and a hidden reload button. The number field is the start
 * offset passed to getTuiJianData and grows by 10 per page. haveData turns false once a page comes
 * back empty, and from then on the scroll listener stops paging. Refresh and the reload button
 * both set the offset to 0 and haveData to true, then load with isClear true. The first load and
 * each further page append instead.
 */
package com.torvitix.healthnews.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.torvitix.healthnews.R;
import com.torvitix.healthnews.adapter.RecommendAdapter;
import com.torvitix.healthnews.data.NewsData;
import com.torvitix.healthnews.model.News;

import java.util.List;

public class RecommendFragment extends Fragment {

    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private ProgressBar pb;
    private RecommendAdapter recommendAdapter;
    private Context mContext;
    //加载起始位置，每次加10
    private int number = 0;
    /**
     * Reload button; only getData's failure branch makes it visible.
     */
    private Button bt;
    //是否还有数据
    private boolean haveData = true;

    public RecommendFragment() {
    }

    public static RecommendFragment newInstance(String param1, String param2) {
        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = container.getContext();

        //内容的总布局 宽高为-1
        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout fl = new FrameLayout(mContext);
        fl.setLayoutParams(vglp);

        rv = new RecyclerView(mContext);
        final LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);

        pb = new ProgressBar(mContext);
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fllp.gravity = Gravity.CENTER;
        pb.setLayoutParams(fllp);
        fl.addView(pb);

        //网络加载失败的时候显示
        bt = new Button(mContext);
        bt.setText("重新加载");
        bt.setLayoutParams(fllp);
        // The button is added over the list below and shown when a load fails.
        bt.setVisibility(View.GONE);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //再次点击的时候
                bt.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                number = 0;
                // The retry re-enables paging and reloads from offset 0, replacing the rows
                // already listed.
                haveData=true;
                getData(true, number);
            }
        });

        // getData fills this adapter's public list and then calls notifyDataSetChanged on it.
        recommendAdapter = new RecommendAdapter(this);
        rv.setAdapter(recommendAdapter);

        //初值为0
        getData(false, number);

        //滑到底部时加载更多数据
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Fires when scrolling stops with the final row visible. For 20 rows,
                        // position 19 plus 1 equals the item count 20.
                        if (llm.findLastVisibleItemPosition() + 1 == recommendAdapter.getItemCount()) {

                            //到这里判断是否还有数据
                            if(haveData){
                                // The offset only moves on (0, 10, 20) while haveData is true.
                                // After an empty page it stays put, and the list is just redrawn.
                                number = number + 10;
                                getData(false, number);
                            }else {

                                //没有数据了
                                recommendAdapter.notifyDataSetChanged();

                            }

                        }
                        break;
                }
            }
        });



        //刷新控件
        srl = new SwipeRefreshLayout(mContext);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh lifts the stop set by an empty page, so paging resumes from offset 0.
                haveData=true;
                //刷新数据
                number=0;
                getData(true, number);
            }
        });
        srl.setColorSchemeResources(R.color.lan,
                R.color.lv,
                R.color.hong,
                R.color.huang,
                R.color.cheng);

        //界面内容
        srl.addView(rv);
        fl.addView(srl);
        //加载失败时显示在列表之上
        fl.addView(bt);

        return fl;

    }


    /**
     * 获得数据
     *
     * @param isClear 为true清除数据
     * @param number  起始位置
     */
    private void getData(final boolean isClear, int number) {
        // A new NewsData handles each request. The offset parameter shadows the field, and isClear
        // is final so the callback can read it.
        new NewsData<News>().getTuiJianData(number, new FindListener<News>() {
            @Override
            public void done(List<News> list, BmobException e) {
                if (e == null) {
                    // An empty page turns haveData off, and the scroll listener checks it before
                    // fetching again. Nothing is appended, but the bar is still hidden and the
                    // spinner stopped.
                    if(list.size()==0){
                        //收到list为0的数据就改变为false
                        haveData=false;
                    }
                    pb.setVisibility(View.GONE);
                    //下拉刷新做
                    if (isClear) {
                        recommendAdapter.list.clear();
                    }
                    recommendAdapter.list.addAll(list);
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    //出现异常
                    bt.setVisibility(View.VISIBLE);
                }
                // Stops the refresh spinner whether the request succeeded or failed.
                srl.setRefreshing(false);
            }
        });
    }

}
