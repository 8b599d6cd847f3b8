/*
 * Shows a static screen inflated from activity_guan_yu, adding nothing beyond what BaseActivity
 * does.
 */
package com.torvitix.healthnews.activities;

import android.os.Bundle;

import com.torvitix.healthnews.R;

public class GuanYuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guan_yu);
    }
}
