/*
 * Stand-in for the cloud data service's client library: a query on the table that the
 * listener's type argument names, filtered, sorted, skipped and limited in memory.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {
    private final Map<String, Object> equalTo = new LinkedHashMap<>();
    private String order;
    private int limit = 100;
    private int skip;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** A column name, newest first when it starts with "-". */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public void findObjects(final FindListener<T> listener) {
        final Class<T> type = Bmob.rowClass(listener);
        Bmob.answer(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> rows = new ArrayList<>();
                try {
                    for (JSONObject row : Bmob.table(type.getSimpleName())) {
                        if (matches(row)) {
                            rows.add(row);
                        }
                    }
                } catch (BmobException e) {
                    listener.done(null, e);
                    return;
                }
                if (order != null) {
                    final boolean descending = order.startsWith("-");
                    // The whole order string is used as one column name, so a comma-separated list
                    // of columns, which the real service sorts by in turn, names no column here,
                    // and every row compares equal and stays in the order it was read.
                    final String key = descending ? order.substring(1) : order;
                    Collections.sort(rows, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            int result = compareValues(a.opt(key), b.opt(key));
                            return descending ? -result : result;
                        }
                    });
                }
                List<T> found = new ArrayList<>();
                for (JSONObject row : rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()))) {
                    found.add(Bmob.toObject(row, type));
                }
                listener.done(found, null);
            }
        });
    }

    private boolean matches(JSONObject row) {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            if (compareValues(row.opt(condition.getKey()), condition.getValue()) != 0) {
                return false;
            }
        }
        return true;
    }

    /** Numbers by value, anything else by its text; a missing value comes first. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
