/*
 * Stand-in for the cloud data service's client library: the users of the _User table, sign-up,
 * log-in, password change and the current user, who is kept in memory for the run.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BmobUser extends BmobObject {
    /** The row of the logged-in user, null when nobody is logged in. */
    static JSONObject current;

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Adds this user, unless the name is taken. */
    public <T> void signUp(final SaveListener<T> listener) {
        final Class<T> type = Bmob.rowClass(listener);
        Bmob.answer(new Runnable() {
            @Override
            public void run() {
                try {
                    List<JSONObject> users = Bmob.table("_User");
                    if (findUser(users, username) != null) {
                        throw new BmobException(202, "username '" + username + "' already taken.");
                    }
                    Map<String, Object> row = new HashMap<>();
                    row.put("objectId", UUID.randomUUID().toString());
                    row.put("createdAt", Bmob.now());
                    // Only these four columns go into the new row, while the real sign-up also
                    // saves the other fields that the user object carries.
                    row.put("username", username);
                    row.put("password", password);
                    JSONObject user = new JSONObject(row);
                    users.add(user);
                    listener.done(Bmob.toObject(user, type), null);
                } catch (BmobException e) {
                    listener.done(null, e);
                }
            }
        });
    }

    /** The user whose name and password match becomes the current one. */
    public static <T> void loginByAccount(final String account, final String password, final LogInListener<T> listener) {
        final Class<T> type = Bmob.rowClass(listener);
        Bmob.answer(new Runnable() {
            @Override
            public void run() {
                try {
                    // The account is matched against the username alone, while the real log-in by
                    // account also accepts the user's email address or phone number.
                    JSONObject user = findUser(Bmob.table("_User"), account);
                    if (user == null || !user.optString("password").equals(password)) {
                        throw new BmobException(101, "username or password incorrect.");
                    }
                    current = user;
                    listener.done(Bmob.toObject(user, type), null);
                } catch (BmobException e) {
                    listener.done(null, e);
                }
            }
        });
    }

    /** Changes the current user's password when the old one matches it. */
    public static void updateCurrentUserPassword(final String oldPassword, final String newPassword, final UpdateListener listener) {
        Bmob.answer(new Runnable() {
            @Override
            public void run() {
                try {
                    if (current == null) {
                        throw new BmobException(9024, "nobody is logged in.");
                    }
                    if (!current.optString("password").equals(oldPassword)) {
                        throw new BmobException(210, "old password incorrect.");
                    }
                    current.put("password", newPassword);
                    listener.done(null);
                } catch (BmobException e) {
                    listener.done(e);
                } catch (JSONException e) {
                    listener.done(new BmobException(9015, e.toString()));
                }
            }
        });
    }

    public static void logOut() {
        current = null;
    }

    public static BmobUser getCurrentUser() {
        return getCurrentUser(BmobUser.class);
    }

    public static <T> T getCurrentUser(Class<T> type) {
        return current == null ? null : Bmob.toObject(current, type);
    }

    private static JSONObject findUser(List<JSONObject> users, String username) {
        for (JSONObject user : users) {
            if (user.optString("username").equals(username)) {
                return user;
            }
        }
        return null;
    }
}
