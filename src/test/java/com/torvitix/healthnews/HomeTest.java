/*
 * Checks the home screen's tab wiring: a ViewPager with three fragment pages in a fixed order and
 * a bottom RadioGroup kept in step with it in both directions. It also checks that the news page
 * has loaded by the time start-up idles.
 */
package com.torvitix.healthnews;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvitix.healthnews.activities.HomeActivity;
import com.torvitix.healthnews.adapter.MyFragmentPageAdapter;
import com.torvitix.healthnews.fragments.NewsFragment;
import com.torvitix.healthnews.fragments.RecommendFragment;
import com.torvitix.healthnews.fragments.SettingsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    @Test
    public void startShowsThreeTabsWithTheConfiguredPageChecked() {
        // home() has already idled, so the first news request has been answered.
        HomeActivity home = home().get();
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        MyFragmentPageAdapter tabs = (MyFragmentPageAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof NewsFragment);
        assertTrue(tabs.getItem(1) instanceof RecommendFragment);
        assertTrue(tabs.getItem(2) instanceof SettingsFragment);
        // The expected page is read from the current_pager integer resource rather than written as
        // a literal, so changing that resource does not break this check.
        int current = home.getResources().getInteger(R.integer.current_pager);
        assertEquals(current, pager.getCurrentItem());
        // On start the news button is the checked one in the bottom group.
        assertEquals(R.id.rb_bottom_news, ((RadioGroup) home.findViewById(R.id.radiogroud_bottom)).getCheckedRadioButtonId());
        // the data service answered: ten news rows between the header and the footer
        assertEquals(12, find(fragment(home, NewsFragment.class).getView(), RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void aCheckedButtonShowsItsPageAndASwipeChecksItsButton() {
        HomeActivity home = home().get();
        ViewPager pager = home.findViewById(R.id.viewpager_main);
        RadioButton news = home.findViewById(R.id.rb_bottom_news);
        RadioButton recommend = home.findViewById(R.id.rb_bottom_recommend);
        RadioButton settings = home.findViewById(R.id.rn_bottom_settings);
        int title = home.getResources().getColor(R.color.title_color);
        int normal = home.getResources().getColor(R.color.bottom_font_normal_color);

        // Checking a button moves the pager to its page and recolours the texts: the checked
        // button takes title_color and the others take bottom_font_normal_color.
        recommend.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(title, recommend.getCurrentTextColor());
        assertEquals(normal, news.getCurrentTextColor());

        // The reverse direction: changing the page in code checks the matching button, here
        // rn_bottom_settings for page 2, and moves the highlight colour to it.
        pager.setCurrentItem(2);
        assertEquals(R.id.rn_bottom_settings, ((RadioGroup) home.findViewById(R.id.radiogroud_bottom)).getCheckedRadioButtonId());
        assertEquals(title, settings.getCurrentTextColor());
        assertEquals(normal, recommend.getCurrentTextColor());
    }
}
