/*
 * Initializes the Bmob data service at process start and holds the row a list hands to the detail
 * screen.
 */
package com.torvitix.healthnews;

import android.app.Application;

import cn.bmob.v3.Bmob;

import com.torvitix.healthnews.model.News;

public class MyApplication extends Application {
    //列表点击的新闻，交给详情页面
    public static News news;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化数据服务
        Bmob.initialize(this);
    }
}
