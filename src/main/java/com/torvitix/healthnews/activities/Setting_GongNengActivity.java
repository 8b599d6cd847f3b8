/*
 * Settings screen whose single checkbox mirrors the boolean preference "jieshouxiaoxituisong" via
 * SPUtil, defaulting to true when unset and writing each change back immediately.
 */
package com.torvitix.healthnews.activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torvitix.healthnews.R;
import com.torvitix.healthnews.utils.SPUtil;

public class Setting_GongNengActivity extends BaseActivity {
    private CheckBox cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting__gong_neng);
        cb = (CheckBox) findViewById(R.id.cb);
        // The saved state is applied before the listener is attached, so loading it does not
        // trigger a write.
        cb.setChecked(new SPUtil().getBoolean(this, "jieshouxiaoxituisong", true));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new SPUtil().saveBoolean(Setting_GongNengActivity.this,"jieshouxiaoxituisong",isChecked);
            }
        });
    }
}
