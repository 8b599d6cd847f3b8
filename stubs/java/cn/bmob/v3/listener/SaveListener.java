/*
 * Stand-in for the cloud data service's client library: the answer to a sign-up.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    public abstract void done(T t, BmobException e);
}
