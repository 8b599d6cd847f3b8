/*
 * Stand-in for the cloud data service's client library: the progress and the end of a file
 * download.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class DownloadFileListener {
    public void onStart() {
    }

    public abstract void onProgress(Integer percent, long bytes);

    public abstract void done(String path, BmobException e);

    /** A failed download: reaches done with no path. */
    public void doneError(int code, String msg) {
        done(null, new BmobException(code, msg));
    }
}
