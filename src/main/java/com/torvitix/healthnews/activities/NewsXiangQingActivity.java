/*
 * Shows one news item handed over through the static MyApplication.news, which the caller must set
 * before starting this screen; the field is cleared after reading. When the item has a url, ll is
 * hidden, ll2 shown, and the page loads in a WebView built in code and added to fl, with pb hidden
 * once loading finishes. Otherwise the title, body text, icon and a relative age are filled into
 * the native views. The back key steps through WebView history first, and onDestroy destroys the
 * WebView.
 */
package com.torvitix.healthnews.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvitix.healthnews.MyApplication;
import com.torvitix.healthnews.R;
import com.torvitix.healthnews.utils.DateUtil;
import com.torvitix.healthnews.utils.LogUtils;
import com.torvitix.healthnews.utils.StringUtil;

public class NewsXiangQingActivity extends BaseActivity {

    private WebView wv;

    /**
     * Must run before onCreate touches any view field; the fields are declared below, which Java
     * allows.
     */
    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        iv = (ImageView) findViewById(R.id.iv_icon);
        tvNeirong = (TextView) findViewById(R.id.tv_neirong);
        tvTime = (TextView) findViewById(R.id.tv_date);
        ll = (LinearLayout) findViewById(R.id.ll);
        fl = (FrameLayout) findViewById(R.id.fl);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    private ImageView iv;
    private LinearLayout ll;
    private FrameLayout fl;
    private LinearLayout ll2;
    private ProgressBar pb;
    private TextView tvTitle;
    private TextView tvNeirong;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_xiang_qing);
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no item, the toast stays visible for 2000 ms before the screen closes itself.
        if (MyApplication.news == null) {
            Toast.makeText(this, "数据加载失败,请返回重试", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {

            // A non-empty url takes precedence; title, text, icon and date are then not shown.
            if (!TextUtils.isEmpty(MyApplication.news.url)) {
                ll.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                // Kept in wv so onKeyDown and onDestroy can reach it; wv stays null in the
                // native-view branch.
                wv = new WebView(this);
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        pb.setVisibility(View.GONE);
                    }
                });
                fl.addView(wv);
                wv.loadUrl(MyApplication.news.url);
            } else {
                if (!TextUtils.isEmpty(MyApplication.news.title)) {
                    tvTitle.setText(MyApplication.news.title);
                }
                if (!TextUtils.isEmpty(MyApplication.news.xiangqing)) {
                    tvNeirong.setText(MyApplication.news.xiangqing);

                }
                if (MyApplication.news.icon != null) {
                    // Glide loads the image from the address getFileUrl returns for the stored
                    // file object.
                    Glide.with(this).load(MyApplication.news.icon.getFileUrl()).into(iv);
                }
                if (!TextUtils.isEmpty(MyApplication.news.getCreatedAt())) {
                    // The difference is divided by 86400, so it is treated as seconds; integer
                    // division floors it, e.g. 172800 gives 2 and "2天前", 86399 gives 0 and "今天".
                    // Exactly 30 still shows "30天前"; 31 or more shows "一个月前".
                    long day = StringUtil.calDateDifferent(MyApplication.news.getCreatedAt(), DateUtil.getNianYueRi()) / 24 / 60 / 60;
                    LogUtils.i("aaaa", "day="+day);
                    if(day<1){
                        tvTime.setText("今天");
                    }else if (day >30){
                        tvTime.setText("一个月前");
                    }else{
                        tvTime.setText(day+"天前");
                    }
                }else{
                    // An item without a creation time is labelled one month old.
                    tvTime.setText("一个月前");
                }
            }
            // Cleared on both branches, so a second creation without a new assignment takes the
            // failure path above.
            MyApplication.news = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁webview
        if (wv != null) {
            wv.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through pages opened inside the WebView before leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv != null && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
