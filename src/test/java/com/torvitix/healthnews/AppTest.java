/*
 * Shared base for the Robolectric tests. It starts HomeActivity on the data folder named by the
 * bmob.data property and drives the main looper so queued data service answers and timers run. It
 * also finds fragments and views by type. A test may point the property at a temporary folder
 * holding a single table, either to make loads fail or to return chosen rows. The after hook
 * restores the shipped folder for the next test.
 */
package com.torvitix.healthnews;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.torvitix.healthnews.activities.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does (MyApplication from the manifest, then HomeActivity) on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Read once when the class loads, before any test changes the property, so it keeps the folder
     * that ships with the tests.
     */
    private static final String SHIPPED_DATA = System.getProperty("bmob.data");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void shippedData() {
        // Also called mid-test to restore real data after onlyTable has made a table unreadable.
        System.setProperty("bmob.data", SHIPPED_DATA);
    }

    /** Lets the data service answer, and whatever is due run. */
    static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Advances the paused clock by millis and runs each task that falls due on the way, such
        // as delayed posts and a turning header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Points the data service at a new folder that holds only this table. */
    void onlyTable(String table, String json) throws Exception {
        // TemporaryFolder removes the folder after the test; the file is named after the table,
        // e.g. News.json, and other tables are absent.
        File data = folder.newFolder();
        Files.write(new File(data, table + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("bmob.data", data.getPath());
    }

    static ActivityController<HomeActivity> home() {
        // setup runs create, start and resume and makes the window visible; idle then lets the
        // first data loads answer.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return home;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the given type, or throws an AssertionError
        // naming the missing type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first view of this type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order, checking a view before its children; returns null when
        // nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
