/*
 * Stand-in for the cloud data service's client library: a table row. Every row carries the time
 * that it was created.
 */
package cn.bmob.v3;

public class BmobObject {
    private String createdAt;

    /** In the form yyyy-MM-dd HH:mm:ss. */
    public String getCreatedAt() {
        return createdAt;
    }
}
