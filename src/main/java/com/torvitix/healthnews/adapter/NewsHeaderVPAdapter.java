/*
 * Supplies the pages of a looping header pager. A large fixed page count lets the user swipe far
 * in either direction, and each page position maps onto the icon list as position % listSize.
 * Pages are built when the pager asks for them and removed when it discards them.
 */
package com.torvitix.healthnews.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvitix.healthnews.R;
import com.torvitix.healthnews.model.VPHeaderIcon;

import java.util.List;

public class NewsHeaderVPAdapter extends PagerAdapter {
    /**
     * Set once in the constructor, so later changes to the list's length are not seen here. Zero
     * selects the placeholder branch, which also avoids a modulo by zero.
     */
    private int listSize;
    private List<VPHeaderIcon> list;

    public NewsHeaderVPAdapter(List<VPHeaderIcon> list) {
        this.list=list;
        listSize=list.size();
    }
    // Large fixed count so the pager can keep scrolling in a loop
    @Override
    public int getCount() {
        return 66666;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View inflate;
        if(listSize==0){
            inflate=new ImageView(container.getContext());
            ((ImageView)inflate).setBackgroundResource(R.mipmap.news);
            container.addView(inflate);
        }else {
            inflate=View.inflate(container.getContext(), R.layout.item_news_vp,null);
            // Example: with 5 icons, page 10212 uses index 10212 % 5 = 2.
            if(!TextUtils.isEmpty(list.get(position%listSize).Text))
                ((TextView)inflate.findViewById(R.id.tv)).setText(list.get(position%listSize).Text);
            if(list.get(position%listSize).icon!=null)
                Glide.with(container.getContext()).load(list.get(position%listSize).icon.getFileUrl()).centerCrop().error(R.mipmap.news).into((ImageView) inflate.findViewById(R.id.iv));
            container.addView(inflate);
        }
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
