/*
 * Stand-in for the cloud data service's client library: a file that a row points to, and its
 * download, which copies what the address holds (a file: URL, http on this machine, or a name in
 * the data folder) into a local file.
 */
package cn.bmob.v3.datatype;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.listener.DownloadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class BmobFile {
    private final String url;

    public BmobFile(String filename, String group, String url) {
        this.url = url;
    }

    public String getFileUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void download(final File file, final DownloadFileListener listener) {
        Bmob.answer(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                try {
                    URLConnection connection = Bmob.fileUrl(url).openConnection();
                    long total = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long copied = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            copied += n;
                            listener.onProgress(total > 0 ? (int) (copied * 100 / total) : 0, copied);
                        }
                    }
                } catch (IOException e) {
                    listener.doneError(9015, e.toString());
                    return;
                }
                listener.done(file.getAbsolutePath(), null);
            }
        });
    }
}
