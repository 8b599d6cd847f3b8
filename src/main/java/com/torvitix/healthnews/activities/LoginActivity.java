/*
 * Logs a user in against Bmob from a username and password form. The button handler checks both
 * fields and shows a modal progress dialog. It then sends the password as its MD5 hex digest
 * rather than as typed. The callback closes the dialog and either finishes the screen on success
 * or toasts and stays open for another try.
 */
package com.torvitix.healthnews.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.torvitix.healthnews.R;
import com.torvitix.healthnews.model._User;
import com.torvitix.healthnews.utils.JiaMiUtil;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.bt})
    public void onViewClicked() {
        // Both fields must be non-empty, so a blank password like ("zhangsan", "") only toasts and
        // sends no request.
        if (!TextUtils.isEmpty(etUsername.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString())) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle("登录中...");
            dialog.setCancelable(false);
            // setCancelable(false) blocks the back key, so this button is the only way out while
            // waiting; it closes the whole screen, not just the dialog.
            dialog.setButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
            // The password goes out as JiaMiUtil.getMD5 of the typed text, so it can only match an
            // account whose stored password was derived the same way.
            BmobUser.loginByAccount(etUsername.getText().toString(), JiaMiUtil.getMD5(etPassword.getText().toString()), new LogInListener<_User>() {
                @Override
                public void done(_User user, BmobException e) {
                    // The dialog is dismissed before either outcome, so a failed attempt leaves
                    // the form usable again.
                    dialog.dismiss();
                    if (user != null) {
                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        // Finishing only on a returned user is what the settings tests read as a
                        // successful login.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "用户名或密码不正确", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "请将内容填写完整", Toast.LENGTH_SHORT).show();
        }
    }
}
