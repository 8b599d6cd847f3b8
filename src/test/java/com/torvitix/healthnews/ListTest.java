/*
 * Drives the two list tabs and the detail screen, either on the shipped News data or on a
 * one-table folder. Lists load ten rows a page, newest id first. Scrolling to the end asks for the
 * next page. An empty page stops further requests until a pull-to-refresh, and a failed request
 * shows a retry button that reloads the first page. A row click stores the row in
 * MyApplication.news and starts NewsXiangQingActivity. That screen consumes the field, labels the
 * age in whole days and shows either the text or the row's url in a WebView.
 */
package com.torvitix.healthnews;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvitix.healthnews.activities.HomeActivity;
import com.torvitix.healthnews.activities.NewsXiangQingActivity;
import com.torvitix.healthnews.adapter.NewsRVAdapter;
import com.torvitix.healthnews.adapter.RecommendAdapter;
import com.torvitix.healthnews.fragments.NewsFragment;
import com.torvitix.healthnews.fragments.RecommendFragment;
import com.torvitix.healthnews.model.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListTest extends AppTest {

    /** Scrolls to the end of the list and lets the request that this asks for be answered. */
    private static void scrollToEnd(RecyclerView list) {
        // A fling at 20000 px/s carries the list past its last row; the 3000 ms then covers the
        // scroll, the load request and its answer.
        list.fling(0, 20000);
        idleFor(3000);
    }

    private static void pullToRefresh(Fragment fragment) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and its onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(fragment.getView(), SwipeRefreshLayout.class))).onRefresh();
        idle();
    }

    private static int[] ids(List<News> rows) {
        int[] ids = new int[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            // Unboxes each row's Integer id, keeping the order in which the adapter holds the
            // rows.
            ids[i] = rows.get(i).id;
        }
        return ids;
    }

    @Test
    public void newsTabPagesTheNewsRowsNewestFirstUnderATurningHeader() throws Exception {
        ActivityController<HomeActivity> home = home();
        NewsFragment fragment = fragment(home.get(), NewsFragment.class);
        RecyclerView list = find(fragment.getView(), RecyclerView.class);
        NewsRVAdapter rows = (NewsRVAdapter) list.getAdapter();
        // Thirteen news rows ship, so a page of ten stops at id 4 and leaves 3, 2 and 1 for the
        // next page.
        assertEquals("[13, 12, 11, 10, 9, 8, 7, 6, 5, 4]", Arrays.toString(ids(rows.list)));
        // Child 0 is the header pager, so child 1 is the first row, id 13.
        assertEquals("老人防跌倒的居家改造", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // The header shows the first caption on start and then moves on by one page every 3000 ms.
        ViewPager header = (ViewPager) list.getChildAt(0);
        assertEquals("健康生活从每一天开始", ((TextView) header.findViewById(R.id.tv)).getText().toString());
        int page = header.getCurrentItem();
        idleFor(3000);
        assertEquals(page + 1, header.getCurrentItem());

        // The second page appends the three remaining rows after the first ten.
        scrollToEnd(list);
        assertEquals("[13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1]", Arrays.toString(ids(rows.list)));

        // The third request gets an empty page: a toast, no new rows, and the footer at the last
        // adapter position still shows its loading text.
        scrollToEnd(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, rows.list.size());
        TextView footer = (TextView) list.getLayoutManager().findViewByPosition(rows.getItemCount() - 1);
        assertEquals("加载中...", footer.getText().toString());

        // A refresh replaces the list rather than appending to it, leaving only the first page of
        // ten.
        pullToRefresh(fragment);
        assertEquals(10, rows.list.size());

        // Scrolling the header back into view must restart its turning.
        list.scrollToPosition(0);
        idle();
        page = header.getCurrentItem();
        idleFor(3000);
        assertEquals("back in view it turns again", page + 1, header.getCurrentItem());
        // Destroying the activity must stop the turning; 9000 ms spans three periods without a
        // page change.
        home.pause().stop().destroy();
        page = header.getCurrentItem();
        idleFor(9000);
        assertEquals("it stops with its screen", page, header.getCurrentItem());
    }

    @Test
    public void recommendTabListsItsRowsAndStopsLoadingAfterAnEmptyPageUntilRefresh() throws Exception {
        HomeActivity home = home().get();
        RecommendFragment fragment = fragment(home, RecommendFragment.class);
        RecyclerView list = find(fragment.getView(), RecyclerView.class);
        RecommendAdapter rows = (RecommendAdapter) list.getAdapter();
        // Three rows ship in the recommend category, fewer than a page, so the first answer
        // already ends the list.
        assertEquals("[16, 15, 14]", Arrays.toString(ids(rows.list)));
        // The first Button in the fragment's view is the retry button, which stays GONE while
        // loads succeed.
        Button retry = find(fragment.getView(), Button.class);

        scrollToEnd(list); // an empty page
        // Any request would now fail and show retry, so retry staying GONE proves that no request
        // went out after the empty page.
        onlyTable("News", "not a table");
        scrollToEnd(list);
        assertEquals("no request after the empty page", View.GONE, retry.getVisibility());

        shippedData();
        // A refresh reloads the three rows and lifts the stop that the empty page set.
        pullToRefresh(fragment);
        assertEquals(3, rows.list.size());
        onlyTable("News", "not a table");
        scrollToEnd(list);
        assertEquals("after a refresh it asks again", View.VISIBLE, retry.getVisibility());

        // The click stores the tapped row in MyApplication.news before starting the detail screen.
        list.getChildAt(0).performClick();
        assertEquals(NewsXiangQingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(16, (int) MyApplication.news.id);
    }

    @Test
    public void aFailedLoadShowsRetryWhoseTapListsTheFirstPageOnce() throws Exception {
        HomeActivity home = home().get();
        // Both tabs must behave alike: a failure shows retry, and tapping it hides retry and
        // reloads.
        for (Fragment fragment : new Fragment[]{fragment(home, NewsFragment.class), fragment(home, RecommendFragment.class)}) {
            RecyclerView list = find(fragment.getView(), RecyclerView.class);
            // The count before the failure is compared after the retry, proving that the first
            // page is listed once and not appended a second time.
            int shown = list.getAdapter().getItemCount();
            Button retry = find(fragment.getView(), Button.class);
            assertEquals(View.GONE, retry.getVisibility());

            // An unreadable table makes the next-page request fail.
            onlyTable("News", "not a table");
            scrollToEnd(list);
            assertEquals("重新加载", retry.getText().toString());
            assertTrue(retry.isShown());

            shippedData();
            // The tap hides retry at once, before any answer; idle then lets the first page
            // arrive.
            retry.performClick();
            assertEquals(View.GONE, retry.getVisibility());
            idle();
            assertEquals(shown, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void rowsAndTheirDetailTellTheAgeByWholeDays() throws Exception {
        // now is taken before the activity starts, so each row is slightly older when shown; the
        // one-minute margins keep every age on its side of a day boundary.
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        long day = 24 * 60 * minute;
        // Ages straddle the day edges: just under 1 day, just over 1, just over 30 and just over
        // 31 days.
        long[] ages = {day - minute, day + minute, 30 * day + minute, 31 * day + minute};
        // Labels follow whole days: e.g. day + minute is 86460 s, one whole day, giving 1天前; 0
        // days gives 今天, 30 gives 30天前 and 31 gives 一个月前.
        String[] labels = {"今天", "1天前", "30天前", "一个月前"};
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<String> table = new ArrayList<>();
        for (int i = 0; i < ages.length; i++) {
            String createdAt = format.format(new Date(now - ages[i]));
            // Each age gets a row in both categories: leibie 0 with id 10 - i and leibie 1 with id
            // 20 - i. Newest-id-first order in each list therefore matches index i.
            table.add(String.format("{id:%d,leibie:0,title:'t%d',xiangqing:'x%d',createdAt:'%s'}", 10 - i, i, i, createdAt));
            table.add(String.format("{id:%d,leibie:1,title:'t%d',xiangqing:'x%d',createdAt:'%s'}", 20 - i, i, i, createdAt));
        }
        // Only the News table is in the folder, so these rows replace the shipped ones; createdAt
        // uses the same pattern as StringUtil.DATE_FORMAT.
        onlyTable("News", "[" + String.join(",", table) + "]");
        HomeActivity home = home().get();

        for (Fragment fragment : new Fragment[]{fragment(home, NewsFragment.class), fragment(home, RecommendFragment.class)}) {
            RecyclerView list = find(fragment.getView(), RecyclerView.class);
            RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
            // The news list keeps its header at position 0, so its rows start at 1; the recommend
            // list has no such offset.
            int first = rows instanceof NewsRVAdapter ? 1 : 0;
            for (int i = 0; i < labels.length; i++) {
                // Holders are created and bound directly, so rows off screen are checked as well.
                RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(first + i));
                rows.bindViewHolder(row, first + i);
                assertEquals(labels[i], ((TextView) row.itemView.findViewById(R.id.tv_time)).getText().toString());

                // The click hands the row on, and the detail screen is built from the intent the
                // click started, so it shows the same label, text and title.
                row.itemView.performClick();
                NewsXiangQingActivity detail = Robolectric.buildActivity(NewsXiangQingActivity.class,
                        shadowOf(home).getNextStartedActivity()).setup().get();
                assertEquals(labels[i], ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
                assertEquals("x" + i, ((TextView) detail.findViewById(R.id.tv_neirong)).getText().toString());
                assertEquals("t" + i, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
            }
        }
    }

    @Test
    public void aRowWithAUrlShowsItsPageInTheWebView() {
        HomeActivity home = home().get();
        RecyclerView list = find(fragment(home, NewsFragment.class).getView(), RecyclerView.class);
        // Child 1 is the first row. Its url is read first because building the detail screen takes
        // MyApplication.news and clears it.
        list.getChildAt(1).performClick();
        String url = MyApplication.news.url;
        NewsXiangQingActivity detail = Robolectric.buildActivity(NewsXiangQingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertNull("the row is handed on once", MyApplication.news);

        // The WebView sits inside the view with id fl.
        WebView web = find(detail.findViewById(R.id.fl), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // With a url, the view with id ll is GONE and the view with id pb stays shown until
        // onPageFinished.
        assertEquals(View.GONE, detail.findViewById(R.id.ll).getVisibility());
        assertTrue(detail.findViewById(R.id.pb).isShown());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertFalse(detail.findViewById(R.id.pb).isShown());

        // When the WebView can go back, the back key steps back once in its history instead of
        // closing the screen.
        shadow.setCanGoBack(true);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(detail.isFinishing());

        // The action bar home item closes the screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theDetailWithoutARowToastsAndClosesAfterTwoSeconds() {
        // With no row handed over, the detail screen toasts and finishes after a delay of about
        // 2000 ms, which 1900 and 2100 ms bracket.
        MyApplication.news = null;
        NewsXiangQingActivity detail = Robolectric.buildActivity(NewsXiangQingActivity.class, new Intent()).setup().get();
        assertEquals("数据加载失败,请返回重试", ShadowToast.getTextOfLatestToast());
        idleFor(1900);
        assertFalse(detail.isFinishing());
        idleFor(200);
        assertTrue(detail.isFinishing());
    }
}
