/*
 * Stand-in for the cloud data service's client library: the answer to a query. The type argument
 * names the table that is queried.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
