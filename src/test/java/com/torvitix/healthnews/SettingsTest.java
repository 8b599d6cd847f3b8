/*
 * Covers the settings tab's screens against the shipped user and update tables: login,
 * registration, password change, logout, the kept push switch, the update check with its download,
 * and the about page. Helpers open the tab, follow a tap to the activity it starts, and fill form
 * fields by position. They then either wait for the data service or press the progress dialog's 取消
 * before it answers. logIn opens a fresh home each time and reports success as the login screen
 * finishing.
 */
package com.torvitix.healthnews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.torvitix.healthnews.activities.GuanYuActivity;
import com.torvitix.healthnews.activities.HomeActivity;
import com.torvitix.healthnews.activities.LoginActivity;
import com.torvitix.healthnews.activities.NewUserActivity;
import com.torvitix.healthnews.activities.Setting_GongNengActivity;
import com.torvitix.healthnews.activities.Setting_ZhangHaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** The home screen on its settings tab. */
    private static ActivityController<HomeActivity> settings() {
        ActivityController<HomeActivity> home = home();
        // Clicking the settings button also moves the pager to the settings page, as HomeTest
        // shows.
        home.get().findViewById(R.id.rn_bottom_settings).performClick();
        return home;
    }

    /** Taps a view and builds the activity that this starts. */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // Robolectric records started intents instead of launching them, so the target is built
        // here from that intent, extras included.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Fills the fields in order, taps the button and lets the data service answer. */
    private static void submit(Activity screen, int button, String... fields) {
        tapWith(screen, button, fields);
        idle();
    }

    /**
     * Fills the fields in order and taps the button, then handles the dialog's 取消 at once, as a
     * tap does that comes before the data service answers.
     */
    private static void cancel(Activity screen, int button, String... fields) {
        tapWith(screen, button, fields);
        // The single-button setButton(text, listener), as LoginActivity uses it, fills the
        // positive slot, so mButtonPositiveMessage carries the 取消 handler.
        Object alert = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mAlert");
        Message tap = ReflectionHelpers.getField(alert, "mButtonPositiveMessage");
        // Dispatches a copy so the stored message stays usable. The idle that follows lets the
        // pending answer arrive after the cancel, the order a real early tap gives.
        tap.getTarget().dispatchMessage(Message.obtain(tap));
        idle();
        // Cancelling finishes the screen, as LoginActivity's 取消 button does.
        assertTrue(screen.isFinishing());
    }

    private static void tapWith(Activity screen, int button, String... fields) {
        // The account screen names its fields et_Username, et_password and et_newpassword, while
        // the others use et_username, et_password and et_passwordToo. Fields beyond those passed
        // keep their text, so a login fills only two.
        int[] ids = screen instanceof Setting_ZhangHaoActivity
                ? new int[]{R.id.et_Username, R.id.et_password, R.id.et_newpassword}
                : new int[]{R.id.et_username, R.id.et_password, R.id.et_passwordToo};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(fields[i]);
        }
        screen.findViewById(button).performClick();
    }

    private static boolean logIn(String name, String password) {
        HomeActivity home = settings().get();
        LoginActivity login = tap(home, R.id.login_textview, LoginActivity.class);
        submit(login, R.id.bt, name, password);
        // LoginActivity finishes only on a returned user or on 取消, and no cancel is pressed here,
        // so finishing means success.
        return login.isFinishing();
    }

    private static String header(ActivityController<HomeActivity> home) {
        // Walks the screen through leaving and returning, as coming back from another activity
        // does, before reading the login text.
        home.pause().stop().restart().start().resume();
        return ((TextView) home.get().findViewById(R.id.login_textview)).getText().toString();
    }

    @Test
    public void logInShowsTheUserOnTheSettingsTab() {
        ActivityController<HomeActivity> home = settings();
        // With no current user, the header shows the login prompt.
        assertEquals("点击登录", header(home));
        LoginActivity login = tap(home.get(), R.id.login_textview, LoginActivity.class);

        // An empty password is refused on the spot with a toast, before any request.
        submit(login, R.id.bt, "zhangsan", "");
        assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
        // A wrong password toasts and keeps the screen open for another try.
        submit(login, R.id.bt, "zhangsan", "654321");
        assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        submit(login, R.id.bt, "zhangsan", "123456");
        assertTrue(login.isFinishing());
        // After success, the header shows the username once the home screen comes back.
        assertEquals("zhangsan", header(home));
    }

    @Test
    public void registerRefusesEmptyFieldsUnequalPasswordsAndATakenName() {
        Setting_ZhangHaoActivity account = tap(settings().get(), R.id.account_setting_textview, Setting_ZhangHaoActivity.class);
        // Opening registration from the account screen also finishes the account screen.
        NewUserActivity register = tap(account, R.id.tv_new, NewUserActivity.class);
        assertTrue(account.isFinishing());

        // An empty confirmation is refused silently: no toast and no progress dialog.
        submit(register, R.id.bt, "lisi", "abc", "");
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        submit(register, R.id.bt, "lisi", "abc", "abd");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // zhangsan already exists among the shipped users, so the name is refused and the screen
        // stays.
        submit(register, R.id.bt, "zhangsan", "abc", "abc");
        assertEquals("对不起,该用户名或手机号已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        submit(register, R.id.bt, "lisi", "abc", "abc");
        assertEquals("用户创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        // The new account logs in with the same plain password it was registered with.
        assertTrue("the new user logs in", logIn("lisi", "abc"));

        // A fresh NewUserActivity is cancelled through its dialog before the answer, and the user
        // must not exist afterwards.
        cancel(Robolectric.buildActivity(NewUserActivity.class).setup().get(), R.id.bt, "wangwu", "abc", "abc");
        assertFalse("a cancelled sign-up creates no user", logIn("wangwu", "abc"));
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndLogsOut() {
        Setting_ZhangHaoActivity abandoned = tap(settings().get(), R.id.account_setting_textview, Setting_ZhangHaoActivity.class);
        // Cancelling before the answer must leave the old password working.
        cancel(abandoned, R.id.bt, "zhangsan", "123456", "abcdef");
        assertTrue("a cancelled change keeps the password", logIn("zhangsan", "123456"));
        Setting_ZhangHaoActivity account = tap(settings().get(), R.id.account_setting_textview, Setting_ZhangHaoActivity.class);
        submit(account, R.id.bt, "zhangsan", "123456", "");
        assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
        // The old password is checked first, so 12345 is refused and the screen stays open.
        submit(account, R.id.bt, "zhangsan", "12345", "abcdef");
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());

        submit(account, R.id.bt, "zhangsan", "123456", "abcdef");
        assertEquals("密码更改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        // A successful change also logs the user out.
        assertNull(BmobUser.getCurrentUser());
        // Afterwards only the new password works.
        assertFalse(logIn("zhangsan", "123456"));
        assertTrue(logIn("zhangsan", "abcdef"));
    }

    @Test
    public void logOutShowsTheLoginPromptAgain() {
        // Logs in through its own home instance first; a new home then shows the name.
        assertTrue(logIn("zhangsan", "123456"));
        ActivityController<HomeActivity> home = settings();
        assertEquals("zhangsan", header(home));
        Setting_ZhangHaoActivity account = tap(home.get(), R.id.account_setting_textview, Setting_ZhangHaoActivity.class);
        // The view with id tb_on logs out and closes the account screen.
        account.findViewById(R.id.tb_on).performClick();
        assertTrue(account.isFinishing());
        assertEquals("点击登录", header(home));
    }

    @Test
    public void thePushSettingIsKept() {
        HomeActivity home = settings().get();
        CheckBox push = tap(home, R.id.function_setting_textview, Setting_GongNengActivity.class).findViewById(R.id.cb);
        // The push switch starts checked, and a click is remembered when the screen is opened
        // again from the same home.
        assertTrue(push.isChecked());
        push.performClick();
        CheckBox again = tap(home, R.id.function_setting_textview, Setting_GongNengActivity.class).findViewById(R.id.cb);
        assertFalse(again.isChecked());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndRefusedWhenNotSignedLikeTheApp() {
        HomeActivity home = settings().get();
        // The shipped Update row counts as newer, so a dialog offers it with its title, text, link
        // and size in the button.
        home.findViewById(R.id.check_update_textview).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康新闻 2.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新增健康专题，修复已知问题", ((TextView) dialog.findViewById(R.id.tv_neirong)).getText().toString());
        assertEquals("https://example.com/healthnews", ((TextView) dialog.findViewById(R.id.tv_url)).getText().toString());
        assertEquals("更新(1KB)", ((TextView) dialog.findViewById(R.id.bt_update)).getText().toString());

        // Tapping update closes the dialog and downloads, with toasts reporting the start, 100%
        // and completion.
        dialog.findViewById(R.id.bt_update).performClick();
        assertFalse(dialog.isShowing());
        idle();
        assertTrue(ShadowToast.showedToast("开始下载..."));
        assertTrue(ShadowToast.showedToast("100%"));
        assertTrue(ShadowToast.showedToast("下载完成"));
        // The download is then refused: the last toast says the check failed, the apk is gone
        // though its cache folder stays, and no installer activity starts.
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        // The cache folder lies on external storage when it is mounted, and in the app's files dir
        // otherwise.
        File folder = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : home.getFilesDir();
        assertTrue(new File(folder, "cache").isDirectory());
        assertFalse(new File(folder, "cache/update.apk").exists());
        assertNull("no installer", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theSameVersionIsReportedAsTheNewest() throws Exception {
        // A one-table folder holds an Update row with number '1', so the check reports the newest
        // version and opens no dialog.
        onlyTable("Update", "[{number:'1',title:'x'}]");
        settings().get().findViewById(R.id.check_update_textview).performClick();
        idle();
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutOpens() {
        GuanYuActivity about = tap(settings().get(), R.id.about_textview, GuanYuActivity.class);
        // The about screen's content holds a TextView first, whose text must equal R.string.about.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about), text.getText().toString());
    }
}
