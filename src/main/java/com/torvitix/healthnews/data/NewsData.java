/*
 * Builds paged Bmob queries for two kinds of data, selected by leibie 0 for getNewsData and leibie
 * 1 for getTuiJianData. Results are ordered by descending id, number rows at a time.
 */
package com.torvitix.healthnews.data;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

public class NewsData<T> {
   public int number=10;

    public void getNewsData(int skip,FindListener<T> findListener){
        chaxunshuju(0,skip,number,findListener);
    }
    public void getTuiJianData(int skip,FindListener<T> findListener){
        chaxunshuju(1,skip,number,findListener);
    }
    private <T> void chaxunshuju(int leibie, int skip, int number,FindListener<T> findListener) {
        BmobQuery<T> query = new BmobQuery<>();
        query.addWhereEqualTo("leibie",leibie);
        query.order("-id");
        query.setLimit(number);
        // skip is a row offset: skip 20 with number 10 returns rows 21 to 30.
        query.setSkip(skip);
        query.findObjects(findListener);
    }
}
