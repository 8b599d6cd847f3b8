/*
 * Bmob Update row describing a published build, compared with the installed version when checking
 * for updates.
 */
package com.torvitix.healthnews.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Update extends BmobObject {
    //服务器上的versionCode
    public String number;
    public String title;
    public String neirong;
    public String size;
    public String url;
    public BmobFile apk;
}
