/*
 * Account screen whose clicks all route through onViewClicked: open registration, log out, or
 * change the password. A password change first logs in with the username and the getMD5 value of
 * the old password; only a returned user leads to updateCurrentUserPassword with the hashed old
 * and new values. A successful change logs the user out, so the next sign-in needs the new
 * password. A non-cancelable progress dialog covers both network calls.
 */
package com.torvitix.healthnews.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.UpdateListener;

import com.torvitix.healthnews.R;
import com.torvitix.healthnews.model._User;
import com.torvitix.healthnews.utils.JiaMiUtil;

public class Setting_ZhangHaoActivity extends BaseActivity {

    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.et_Username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.bt)
    Button bt;
    @BindView(R.id.tb_on)
    Button tbOn;
    @BindView(R.id.et_newpassword)
    EditText etNewpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting__zhang_hao);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_new, R.id.bt,R.id.tb_on})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_new:
                // Finishing here means going back from registration does not return to this
                // screen.
                startActivity(new Intent(this, NewUserActivity.class));
                finish();
                break;
            case R.id.tb_on:
                //退出登录
                BmobUser.logOut();
                finish();
                break;
            case R.id.bt:
                // Unlike registration, the fields are checked and sent without trimming, so
                // surrounding spaces become part of the values.
                if (!TextUtils.isEmpty(etNewpassword.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString()) && !TextUtils.isEmpty(etUsername.getText().toString())) {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setTitle("验证中...");
                    // Back cannot dismiss the dialog; its cancel button finishes the activity.
                    dialog.setCancelable(false);
                    dialog.setButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    dialog.show();
                    // The login doubles as the old-password check and makes this account the
                    // current user that updateCurrentUserPassword acts on, so it must come first.
                    BmobUser.loginByAccount(etUsername.getText().toString(), JiaMiUtil.getMD5(etPassword.getText().toString()), new LogInListener<_User>() {
                        @Override
                        public void done(_User user, BmobException e) {
                            // Results arriving after the screen was cancelled are ignored.
                            if (isFinishing()) return;
                            // Any null user, including one caused by a network error, is reported
                            // as a wrong old password.
                            if (user != null) {
                                BmobUser.updateCurrentUserPassword(JiaMiUtil.getMD5(etPassword.getText().toString()), JiaMiUtil.getMD5(etNewpassword.getText().toString()), new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        if (e == null) {
                                            // Logging out after the change forces a fresh sign-in
                                            // with the new password.
                                            BmobUser.logOut();
                                            dialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "密码更改成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // On failure the screen stays open so the change can
                                            // be retried.
                                            dialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "原密码不正确", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "请将内容填写完整", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
