/*
 * Registration screen that creates a backend user through Bmob. A click checks that the three
 * fields are filled and the two passwords match, shows a blocking progress dialog, and queries the
 * _User table for the trimmed username. Only when no row matches does it sign up a BmobUser whose
 * password is the value JiaMiUtil.getMD5 returns for the trimmed password. Each outcome shows a
 * toast and dismisses the dialog; success also closes the screen.
 */
package com.torvitix.healthnews.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.torvitix.healthnews.R;
import com.torvitix.healthnews.model._User;
import com.torvitix.healthnews.utils.JiaMiUtil;

import java.util.List;

public class NewUserActivity extends BaseActivity {

    @BindView(R.id.bt)
    Button bt;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_passwordToo)
    EditText etPasswordToo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.bt})
    public void onViewClicked() {
        // Every field is trimmed first, so input of only spaces counts as empty; if any field is
        // empty the click does nothing and shows no message.
        if(!TextUtils.isEmpty(etUsername.getText().toString().trim())
                &&!TextUtils.isEmpty(etPassword.getText().toString().trim())
                &&!TextUtils.isEmpty(etPasswordToo.getText().toString().trim())){
            // Compared after trimming, so "abc " and "abc" are treated as equal.
            if(!TextUtils.equals(etPassword.getText().toString().trim(),etPasswordToo.getText().toString().trim())){
                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            }else {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle("注册中...");
                // Back cannot dismiss the dialog; its only exit is the cancel button, which
                // finishes the whole activity.
                dialog.setCancelable(false);
                dialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
                //注册
                //创建查询
                BmobQuery<_User> query = new BmobQuery<>();
                query.addWhereEqualTo("username", etUsername.getText().toString().trim());
                query.findObjects(new FindListener<_User>() {
                    @Override
                    public void done(List<_User> object, BmobException e) {
                        // The query can return after the cancel button has finished the screen, in
                        // which case the result is ignored.
                        if(isFinishing()) return;
                        if(e==null){
                            // Sign-up happens only on an empty result; a single existing match
                            // shows the already-exists toast instead.
                            if(object.size()==0){
                                //可注册
                                BmobUser bu = new BmobUser();
                                //为唯一要素
                                bu.setUsername(etUsername.getText().toString().trim());
                                // Login elsewhere has to send the same getMD5 transformation of
                                // the password for it to match what is stored here.
                                bu.setPassword(JiaMiUtil.getMD5(etPassword.getText().toString().trim()));
                                bu.signUp(new SaveListener<_User>() {
                                    @Override
                                    public void done(_User s, BmobException e) {
                                        if(e==null){
                                            // The application context is used because the activity
                                            // is finished immediately after the toast.
                                            Toast.makeText(getApplicationContext(), "用户创建成功", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                            finish();
                                        }else{
                                            // On failure the screen stays open with its fields
                                            // intact so the user can try again.
                                            Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }else{
                                Toast.makeText(NewUserActivity.this, "对不起,该用户名或手机号已存在", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }else{
                            Toast.makeText(NewUserActivity.this, "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }
}
