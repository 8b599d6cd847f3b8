/*
 * Bmob News row: a numeric id, a category flag, three text fields and an icon file.
 */
package com.torvitix.healthnews.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class News extends BmobObject {
    public Integer id;
    //0 新闻，1 推荐
    public Integer leibie;
    public String title;
    public String xiangqing;
    public String url;
    public BmobFile icon;
}
