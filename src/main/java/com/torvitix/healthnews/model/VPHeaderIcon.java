/*
 * Bmob row pairing a caption text with an image file.
 */
package com.torvitix.healthnews.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class VPHeaderIcon extends BmobObject {
    public String Text;
    public BmobFile icon;
}
