/*
 * Bmob user subclass adding a username field and an icon file.
 */
package com.torvitix.healthnews.model;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;

public class _User extends BmobUser {
    public String username;
    public BmobFile icon;
}
