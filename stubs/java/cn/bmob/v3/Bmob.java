/*
 * Stand-in for the cloud data service's client library and its server, which no registry here
 * serves: each table is a JSON array of rows in <table>.json, in the folder that the system
 * property "bmob.data" names (by default stubs/data). A table file is read on first use and kept
 * in memory, with the run's changes, until the next initialize.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bmob {
    private static final Map<String, List<JSONObject>> tables = new HashMap<>();
    private static Handler handler;

    public static void initialize(Context context) {
        tables.clear();
        BmobUser.current = null;
        handler = new Handler(context.getMainLooper());
    }

    /** Answers later on the main thread, as an answer from the network would arrive. */
    public static void answer(Runnable answer) {
        handler.post(answer);
    }

    static File dataFolder() {
        return new File(System.getProperty("bmob.data", "stubs/data"));
    }

    /** A file's address; one without a scheme lies in the data folder. */
    public static URL fileUrl(String url) throws MalformedURLException {
        return new URL(dataFolder().toURI().toURL(), url);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<JSONObject> table(String name) throws BmobException {
        File file = new File(dataFolder(), name + ".json");
        List<JSONObject> rows = tables.get(file.getPath());
        if (rows == null) {
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                rows = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    rows.add(array.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                throw new BmobException(9016, "table " + name + " can't be read: " + e);
            }
            tables.put(file.getPath(), rows);
        }
        return rows;
    }

    /** The class that a listener's type argument names: the table's rows. */
    @SuppressWarnings("unchecked")
    static <T> Class<T> rowClass(Object listener) {
        return (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /** A row as an instance of its class: each field takes the row's value of the same name. */
    static <T> T toObject(JSONObject row, Class<T> type) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String name = field.getName();
                    if (Modifier.isStatic(field.getModifiers()) || row.isNull(name)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getType() == BmobFile.class) {
                        JSONObject file = row.getJSONObject(name);
                        field.set(object, new BmobFile(file.optString("filename"), file.optString("group"), file.getString("url")));
                    } else if (field.getType() == Integer.class) {
                        field.set(object, row.getInt(name));
                    } else {
                        field.set(object, row.getString(name));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("row can't be read as " + type.getName() + ": " + row, e);
        }
    }
}
