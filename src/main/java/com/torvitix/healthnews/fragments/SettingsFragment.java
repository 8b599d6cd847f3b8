/*
 * Shows the settings screen from a layout: the current user's name and avatar, plus rows that open
 * the login, account, function and about screens or check for an update. login fills the header
 * from the Bmob current user; it runs once the views are found and again on every onStart. The
 * update check queries Update records and compares the first one's number with the installed
 * versionCode. When the server number is higher, a dialog offers to download the APK into a cache
 * folder. startInstall opens that file for installation only if isSignedLikeThisApp accepts its
 * package name and signatures.
 */
package com.torvitix.healthnews.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.FindListener;

import com.bumptech.glide.Glide;
import com.torvitix.healthnews.R;
import com.torvitix.healthnews.activities.GuanYuActivity;
import com.torvitix.healthnews.activities.LoginActivity;
import com.torvitix.healthnews.activities.Setting_GongNengActivity;
import com.torvitix.healthnews.activities.Setting_ZhangHaoActivity;
import com.torvitix.healthnews.model.Update;
import com.torvitix.healthnews.model._User;
import com.torvitix.healthnews.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the one click listener for all five text rows and dispatches on the view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {


    private TextView mAccountTextView;
    private TextView mFuntionTextView;
    private TextView mCheckUpdateTextView;
    private TextView mAboutTextView;
    private Context mContext;
    private TextView mLogin;
    private BmobUser bmobUser;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The context is taken from the host activity here and cleared in onDestroy. The callbacks
        // below show their toasts through it.
        mContext= getActivity();
        initViews(view);
        setListenters();
        // The views must be looked up first, because login writes the name and avatar into them.
        login();
    }

    @Override
    public void onStart() {
        super.onStart();
        //每次用户回到设置界面，都对界面的头像和用户名进行刷新
        login();
    }

    /**
     * Fills the header. With a signed-in user, it shows the username from the _User form of the
     * current user and loads the avatar's file URL with Glide, or the default image if no icon is
     * set. With no user, it shows the login prompt and the default image.
     */
    private void login() {
        //如果没有用户登录，头像和昵称都默认显示
        bmobUser = BmobUser.getCurrentUser();
        if (bmobUser != null){
            //先获得当前登录用户信息
            _User userInfo = BmobUser.getCurrentUser(_User.class);
            //把昵称显示到界面
            mLogin.setText(userInfo.username);
            //判断用户是否设置了头像
            if (userInfo.icon != null){
                // Glide is bound to this fragment, so the image request follows the fragment's
                // lifecycle.
                Glide.with(this).load(userInfo.icon.getFileUrl()).into(imageView);
            }else {
                imageView.setImageResource(R.mipmap.touxiang);
            }
        }else {
            mLogin.setText("点击登录");
            imageView.setImageResource(R.mipmap.touxiang);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews(View view) {
        mLogin = (TextView) view.findViewById(R.id.login_textview);
        imageView = (ImageView) view.findViewById(R.id.touxiang_imageview);
        mAccountTextView = (TextView) view.findViewById(R.id.account_setting_textview);
        mFuntionTextView = (TextView) view.findViewById(R.id.function_setting_textview);
        mCheckUpdateTextView = (TextView) view.findViewById(R.id.check_update_textview);
        mAboutTextView = (TextView) view.findViewById(R.id.about_textview);
    }

    private void setListenters(){
        mLogin.setOnClickListener(this);
        mAccountTextView.setOnClickListener(this);
        mFuntionTextView.setOnClickListener(this);
        mCheckUpdateTextView.setOnClickListener(this);
        mAboutTextView.setOnClickListener(this);
    }

    /**
     * Each row id maps to one action. All rows except the update row start another activity.
     */
    @Override
    public void onClick(View view) {
        int idView = view.getId();
        switch (idView){
            case R.id.login_textview:
                //点击登录，跳转到登录页面
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.account_setting_textview:
                //跳转到账号页面
                Intent accountIntent = new Intent(mContext, Setting_ZhangHaoActivity.class);
                startActivity(accountIntent);
                break;
            case R.id.function_setting_textview:
                //跳转到功能页面
                Intent function = new Intent(mContext, Setting_GongNengActivity.class);
                startActivity(function);
                break;
            case R.id.check_update_textview:
                checkIsneedUpdataApk();
                break;
            case R.id.about_textview:
                //跳转到关于页面
                Intent aboutt = new Intent(mContext, GuanYuActivity.class);
                startActivity(aboutt);
                break;
        }
    }
    /**
     * Queries every Update record with no filter and uses only the first one returned. An error
     * shows a toast, and an empty result does nothing.
     */
    private void checkIsneedUpdataApk() {
        //查询服务器上的更新信息
        BmobQuery<Update> query = new BmobQuery<>();
        query.findObjects(new FindListener<Update>() {
            @Override
            public void done(List<Update> list, BmobException e) {
                if (e != null){
                    // The exception is appended to the toast text.
                    ToastUtil.show(mContext,"加载数据失败了"+e);
                    return;
                }
                //判断有没有list
                if (list.size() == 0){
                    return;
                }
                //手机当中的版本
                int versionCode = 0;
                try {
                    // If looking up this package fails, versionCode stays 0, so any positive
                    // server number offers an update.
                    versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                //现在已经加载出数据了，拿到versionCode跟手机的版本进行比较
                final Update update = list.get(0);

                // Parses the server's number string and compares it with the installed code. For
                // server 5 and installed 4 the dialog opens; if they are equal, an up-to-date
                // toast shows; a lower server number does nothing. A non-numeric string makes
                // Integer.valueOf throw NumberFormatException.
                if (Integer.valueOf(update.number) > versionCode){
                    //需要更新
                    //展示出对话框，在对话框中把所有信息都展示出来

                    //1.定义对话框
                    final Dialog dialog = new Dialog(mContext);
                    //2.点击外部不能取消
                    dialog.setCanceledOnTouchOutside(false);
                    //3.去掉标题
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //把布局设置给对话框
                    dialog.setContentView(R.layout.dialog_update);
                    //找到相关控件并且赋值
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                    // These fields keep their layout text unless the matching Update field is
                    // non-empty; that check runs below, just before show.
                    TextView tvNeiRong = (TextView) dialog.findViewById(R.id.tv_neirong);
                    TextView tvUrl = (TextView) dialog.findViewById(R.id.tv_url);
                    //找到取消按钮
                    dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消按钮就让对话框取消掉
                            dialog.dismiss();
                        }
                    });
                    //找到更新按钮
                    Button btUpdate = (Button) dialog.findViewById(R.id.bt_update);
                    // The update button closes the dialog first, then downloads the APK from the
                    // record's file URL.
                    btUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //更新就是去下载更新控件

                            //1.取消掉对话框
                            dialog.dismiss();

                            //2.准备去下载
                            //这里就需要两个东西：
                            //bmobFile文件，下载之后再哪里
                            if(update.apk == null){
                                // When no file is attached to the record there is nothing to
                                // download, so the click ends after a toast.
                                ToastUtil.show(mContext,"服务器异常,请稍后再试");
                                return;
                            }
                            //找到要放到哪个位置里面去
                            File file;
                            // Saves to a cache folder in external storage when it is mounted, and
                            // otherwise to a cache folder in the app's own files directory.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                // 获取外存目录
                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/cache");
                            } else {
                                // 获取内存存储路径
                                file = new File(mContext.getFilesDir().getAbsolutePath()
                                        + "/cache");
                            }
                            //判断文件夹是否存在，如果不存在就创建一个
                            if(!file.exists()){
                                // Creates the folder and any missing parent folders before the
                                // download writes into it.
                                file.mkdirs();
                            }
                            //准备下载
                            BmobFile bmobFile = new BmobFile("update.apk","",update.apk.getUrl());
                            // The download target is update.apk in that folder. On success, done
                            // receives the saved path, which is passed to startInstall.
                            bmobFile.download(new File(file,"update.apk"),new DownloadFileListener() {
                                @Override
                                public void doneError(int code, String msg) {
                                    super.doneError(code, msg);
                                    ToastUtil.show(mContext,"下载失败");
                                }

                                @Override
                                public void onStart() {
                                    ToastUtil.show(mContext,"开始下载...");
                                }

                                @Override
                                public void done(String s, BmobException e) {
                                    // A non-null exception means the download failed; only the
                                    // success branch goes on to install.
                                    if(e != null){
                                        ToastUtil.show(mContext,"下载失败,请稍后再试");
                                    }else {
                                        ToastUtil.show(mContext,"下载完成");
                                       //下载完成了，准备安装
                                        startInstall(s);
                                    }
                                }

                                @Override
                                public void onProgress(Integer integer, long l) {
                                    // Each progress report shows its percentage as a toast.
                                    ToastUtil.show(mContext,integer+"%");
                                }
                            });
                        }
                    });
                    // The title, text and URL are set only when their Update fields are non-empty.
                    // The size is shown inside the update button's label.
                    if (!TextUtils.isEmpty(update.title)){
                        tvTitle.setText(update.title);
                    }
                    if (!TextUtils.isEmpty(update.neirong)){
                        tvNeiRong.setText(update.neirong);
                    }
                    if (!TextUtils.isEmpty(update.size)){
                        btUpdate.setText("更新("+update.size+")");
                    }
                    if (!TextUtils.isEmpty(update.url)){
                        tvUrl.setText(update.url);
                    }
                    //正式显示到界面
                    dialog.show();
                } else if (Integer.valueOf(update.number)==versionCode){
                    //不需要更新
                    ToastUtil.show(mContext,"已经是最新版本了");
                }
            }
        });
    }

    /**
     * Opens the downloaded file through an ACTION_VIEW intent with the package-archive MIME type.
     * If the signature check fails, the file is deleted and nothing is opened.
     */
    private void startInstall(String uri) {
            if (!isSignedLikeThisApp(uri)) {
                ToastUtil.show(mContext,"安装包校验失败");
                new File(uri).delete();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            // The absolute path becomes a file URI by prefixing the file scheme.
            intent.setDataAndType(Uri.parse("file:///" + uri), "application/vnd.android.package-archive");
            startActivity(intent);
    }

    /**
     * Accepts the archive only if it can be parsed, declares this app's package name, carries at
     * least one signature, and has a signature array equal to the installed package's, element by
     * element and in order. Every other case returns false, including a failed lookup of the
     * installed package.
     */
    private boolean isSignedLikeThisApp(String path) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || !mContext.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the context reference once the fragment is destroyed.
        mContext = null;
    }

}
