/*
 * Builds a paged news list entirely in code: one frame holds a centred progress bar, a
 * pull-to-refresh wrapper around a vertical RecyclerView, and a hidden reload button. The shared
 * field number holds the start offset. onCreateView starts a load at 0, the scroll listener adds
 * 10 when the list settles on its last row, and refresh or reload set it back to 0. Every load
 * goes through getData. Its callback replaces or appends the adapter's rows and hides the progress
 * bar on success, shows the button on failure, and always ends the refresh animation.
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
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.torvitix.healthnews.R;
import com.torvitix.healthnews.adapter.NewsRVAdapter;
import com.torvitix.healthnews.data.NewsData;
import com.torvitix.healthnews.model.News;
import com.torvitix.healthnews.utils.LogUtils;

import java.util.List;

public class NewsFragment extends Fragment {
    private Context mContext;
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private ProgressBar pb;
    private NewsRVAdapter newsRVAdapter;
    private Button bt;

    //加载起始位置，每次加10
    private int number = 0;

    public NewsFragment() {
    }

    public static NewsFragment newInstance(String param1, String param2) {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }

    /*
    返回值为第一个显示内容
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the parent container. Every view built below uses it, and the
        // toast in getData's callback reads it later.
        mContext = container.getContext();

        //内容的总布局 宽高为-1
        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // FrameLayout draws its children in the order they are added. The bar added first sits
        // beneath the swipe layout, and the button added last sits on top.
        FrameLayout fl = new FrameLayout(mContext);
        fl.setLayoutParams(vglp);

        rv = new RecyclerView(mContext);
        // Declared final because the scroll listener below reads its last visible position.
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


        bt = new Button(mContext);
        bt.setText("重新加载");
        // The button shares the bar's centred, wrap-content params; it is added over the list
        // below and shown when a load fails.
        bt.setLayoutParams(fllp);
        bt.setVisibility(View.GONE);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //再次点击的时候
                bt.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                // A retry reloads the first page and replaces the rows, as a refresh does.
                number = 0;
                getData(true, number);
            }
        });


        // The adapter keeps a public list that getData clears or extends before calling
        // notifyDataSetChanged.
        newsRVAdapter = new NewsRVAdapter(this);
        rv.setAdapter(newsRVAdapter);

        // 初值0
        getData(false, number);



        //滑到底部时加载更多数据
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // More rows load only once scrolling stops with the final row showing.
                        // With 10 rows, the last visible position 9 plus 1 equals the item count
                        // 10, so the next page is fetched.
                        if (llm.findLastVisibleItemPosition() + 1 == newsRVAdapter.getItemCount()) {
                            // The offset goes 0, 10, 20 and so on. It grows with each bottom hit
                            // until a refresh or retry sets it back to 0.
                            number = number + 10;
                            getData(false, number);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });



        //刷新控件
        srl = new SwipeRefreshLayout(mContext);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.i("newState", "newState=+setOnRefreshListener");
                //刷新数据
                number=0;
                // Only a refresh or a retry clears the list; every other load appends to what is
                // already shown.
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
     * Fetches the page that starts at the given offset, using a new NewsData for each call. The
     * parameter shadows the field, so the request uses the value passed in. When isClear is true
     * the result replaces the list; when false it is appended.
     */
    private void getData(final boolean isClear, int number) {
        NewsData<News> newsNewsData = new NewsData<>();
        newsNewsData.getNewsData(number, new FindListener<News>() {
            @Override
            public void done(List<News> list, BmobException e) {
                if (e == null) {
                    LogUtils.i("aaaa", "list.size()=" + list.size());
                    // An empty page only adds a no-more-data toast. The code below still runs and
                    // appends nothing.
                    if (list.size() == 0) {
                        Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                    // The bar is hidden only on success, so after a failed first load it stays in
                    // place beneath the reload button.
                    pb.setVisibility(View.GONE);
                    //下拉刷新做
                    if (isClear) {
                        newsRVAdapter.list.clear();
                    }
                    newsRVAdapter.list.addAll(list);
                    newsRVAdapter.notifyDataSetChanged();
                } else {
                    //出现异常
                    bt.setVisibility(View.VISIBLE);
                }
                // Runs for success and failure alike, so the pull-to-refresh spinner is always
                // turned off when a request ends.
                srl.setRefreshing(false);
            }
        });
    }

}
