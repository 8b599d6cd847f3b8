/*
 * Hosts a three-page ViewPager of news, recommend and settings fragments and keeps it in step with
 * a bottom RadioGroup. onCreate locks portrait, inflates the layout, binds views and registers
 * this class as both listeners, then builds the fragment list and adapter. Swiping a page reaches
 * onPageSelected, which checks and highlights the matching button. Checking a button reaches
 * onCheckedChanged, which moves the pager and greys the other two labels. Each path triggers the
 * other, so the same index sequence 0 news, 1 recommend, 2 settings must hold in both switch
 * statements.
 */
package com.torvitix.healthnews.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvitix.healthnews.R;
import com.torvitix.healthnews.adapter.MyFragmentPageAdapter;
import com.torvitix.healthnews.fragments.NewsFragment;
import com.torvitix.healthnews.fragments.RecommendFragment;
import com.torvitix.healthnews.fragments.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private NewsFragment mNewsFragment;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private RadioButton rbRecommend;
    private RadioButton rbSettings;
    private RadioButton rbNews;
    private FragmentManager mFragmentManager;
    private MyFragmentPageAdapter myFragmentPageAdapter;
    /**
     * List order fixes the page index: news is 0, recommend 1 and settings 2, matching the cases
     * in setCurrentRadioButton and onCheckedChanged.
     */
    private List<Fragment> mFragmentLists = new ArrayList<>();
    private RecommendFragment mRecommendFragment;
    private SettingsFragment mSettingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_home);
        // Must run before initViewPager, because the start-page sync there uses mRadioGroup and
        // the buttons and relies on the listeners already being attached.
        initVies();
        initViewPager();
    }

    private void initVies() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_main);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroud_bottom);
        rbRecommend = (RadioButton) findViewById(R.id.rb_bottom_recommend);
        rbSettings = (RadioButton) findViewById(R.id.rn_bottom_settings);
        rbNews = (RadioButton) findViewById(R.id.rb_bottom_news);
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
    }
    private void initViewPager() {
        // 创建fragment的集合
        mNewsFragment = new NewsFragment();
        mRecommendFragment = new RecommendFragment();
        mSettingsFragment = new SettingsFragment();
        mFragmentLists.add(mNewsFragment);
        mFragmentLists.add(mRecommendFragment);
        mFragmentLists.add(mSettingsFragment);

        //viewpager加载adapter
        mFragmentManager = getSupportFragmentManager();
        myFragmentPageAdapter = new MyFragmentPageAdapter(mFragmentManager, mFragmentLists);
        mViewPager.setAdapter(myFragmentPageAdapter);
        //viewPager显示哪个，checkButton就显示哪个。
        mViewPager.setCurrentItem(getResources().getInteger(R.integer.current_pager));
        setCurrentRadioButton(getResources().getInteger(R.integer.current_pager));
    }
    //设置当前显示button
    private void setCurrentRadioButton(int position) {
        // Only sets the highlight colour on the chosen label; greying the others happens in
        // onCheckedChanged. A position outside 0 to 2 changes nothing.
        switch (position) {
            case 0:
                mRadioGroup.check(R.id.rb_bottom_news);
                rbNews.setTextColor(getResources().getColor(R.color.title_color));
                break;
            case 1:
                mRadioGroup.check(R.id.rb_bottom_recommend);
                rbRecommend.setTextColor(getResources().getColor(R.color.title_color));
                break;
            case 2:
                mRadioGroup.check(R.id.rn_bottom_settings);
                rbSettings.setTextColor(getResources().getColor(R.color.title_color));
                break;
        }
    }

    /**
     * Left empty; present only because the page-change interface requires it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //viewpager滑动时，checkButton选择哪个
        setCurrentRadioButton(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tapping recommend traces as setCurrentItem(1), then onPageSelected(1), then
        // setCurrentRadioButton(1), which highlights recommend while this case greys news and
        // settings. An id not listed here, such as -1 after a cleared check, does nothing.
        switch (checkedId) {
            case R.id.rb_bottom_news:
                mViewPager.setCurrentItem(0);
                rbRecommend.setTextColor(getResources().getColor(R.color.bottom_font_normal_color));
                rbSettings.setTextColor(getResources().getColor(R.color.bottom_font_normal_color));
                break;
            case R.id.rb_bottom_recommend:
                mViewPager.setCurrentItem(1);
                rbNews.setTextColor(getResources().getColor(R.color.bottom_font_normal_color));
                rbSettings.setTextColor(getResources().getColor(R.color.bottom_font_normal_color));
                break;
            case R.id.rn_bottom_settings:
                mViewPager.setCurrentItem(2);
                rbRecommend.setTextColor(getResources().getColor(R.color.bottom_font_normal_color));
                rbNews.setTextColor(getResources().getColor(R.color.bottom_font_normal_color));
                break;
        }
    }
}
