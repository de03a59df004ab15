/*
 * Runs the launch flow before the game: an optional privacy-agreement panel, then a fade-in
 * slideshow of PNG images from the ys_splash assets folder, then a runtime permission request, and
 * finally an implicit ys.game.MAIN launch inside this package. isShowPrivate decides the first
 * step and also sets isCheckPermission, which checkPermission reads later, so it must run before
 * the permission step. The agreement panel and the splash image share one layout and are swapped
 * by visibility. Agreeing, an empty splash list, the end of the animation and a permission answer
 * each lead on to startGameActivity, even when a permission is denied.
 */
package com.ys.sdk.channel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends Activity implements View.OnClickListener {
    // 需要申请的权限
    private final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    //请求code
    private static final int REQ_CODE = 17;
    /**
     * Reused by reqPermission to gather the permissions not yet granted; cleared on each call.
     */
    private final ArrayList<String> mTmpPermission = new ArrayList<String>();
    private LinearLayout agreement_layout;
    private ImageView mImageView;
    private TextView tv_content;

    /**
     * Asset paths of the splash images in name order; stays null when the ys_splash folder is
     * empty or unreadable.
     */
    private List<String> splashList=null;
    /**
     * Holds the most recently decoded image so onDestroy can recycle it.
     */
    private Bitmap mBitmap=null;
    /**
     * Position in splashList of the image on screen; advanced once per animation repeat.
     */
    private int index=0;
    private AlphaAnimation mAlphaAnimation;

    /**
     * Defaults to true and is changed only by isShowPrivate on the already-agreed path, from the
     * ys_check_permission metadata.
     */
    private boolean isCheckPermission=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because showView and the later steps use the views it looks up.
        initView();
        showView();
    }

    private void showView() {
        // Shows the agreement panel with the splash image hidden; when no panel is needed, the
        // flow goes on as if the user had agreed.
        if (isShowPrivate(this)){
            agreement_layout.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }else {
            onUserAgree();
        }
    }

    /**
     * Also reached without a click when the panel is skipped, so the agreement is saved either way
     * and later launches take the already-agreed branch of isShowPrivate; analytics starts only
     * from this point.
     */
    private void onUserAgree() {
        logSdk("用户同意了隐私协议");
        agreement_layout.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        saveAgree();
        AnalyticsUtil.init(SplashActivity.this);
        startSplash();
    }

    private void initView() {
        int rId = getLayout("ys_splash");
        // getIdentifier returns 0 for a missing layout; in that case nothing is inflated and the
        // view fields stay null.
        if (rId > 0) {
            View rootView = LayoutInflater.from(this).inflate(rId, null);
            setContentView(rootView);
            agreement_layout = rootView.findViewById(getWidget("ys_ly_agreement"));
            mImageView = rootView.findViewById(getWidget("ys_img_splash"));
            tv_content = rootView.findViewById(getWidget("ys_tv_content"));
            if (tv_content != null) {
                addContent();
            }
            addClickListener(rootView);
        }
    }

    private void addClickListener(View rootView) {
        String[] buttonNames = {"ys_btn_exit_splash", "ys_btn_agree_splash"};
        for (String name : buttonNames) {
            View button = rootView.findViewById(getWidget(name));
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Builds the notice as plain text followed by two clickable, colored labels: the user
     * agreement label opens the agreement page and the privacy label opens the privacy page.
     */
    private void addContent() {
        String content = "亲爱的玩家你好：\n \t\t\t感谢您使用本游戏,在开始游戏之前，需要您阅读并同意《用户协议》以及《隐私协议》，若您拒绝将无法继续本游戏。\n\n";
        tv_content.setText(content);

        String user_agree = "《用户协议》";
        SpannableString spannableString = new SpannableString(user_agree);
        ClickableSpan mClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                logSdk("点击了用户协议");
                jump(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline so the foreground color span alone marks the
                // label.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The span covers the whole label, from index 0 to its length.
        spannableString.setSpan(mClickableSpan, 0, user_agree.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置可点击文字的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#6693fd"));
        spannableString.setSpan(colorSpan, 0, user_agree.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.append(spannableString);
        tv_content.append("以及");
        String user_private = "《隐私协议》";
        SpannableString spannableString2 = new SpannableString(user_private);
        ClickableSpan mClickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                logSdk("点击了隐私协议");
                jump(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        spannableString2.setSpan(mClickableSpan2, 0, user_private.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置可点击文字的颜色
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#6693fd"));
        spannableString2.setSpan(colorSpan2, 0, user_private.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.append(spannableString2);
        // 设置TextView的点击事件，必不可少
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Button ids are resolved by name at click time and compared through checkViewId.
        int id = v.getId();
        if (checkViewId(id, "ys_btn_exit_splash")) {
            logSdk("点击了退出按钮");
            finish();
            // The process ends right after finishing, so no later step of the flow runs.
            System.exit(0);
        } else if (checkViewId(id, "ys_btn_agree_splash")) {
            logSdk("点击了同意按钮");
            // Local agreement handling runs before the SDK is told, so the flag is saved and the
            // splash started first.
            onUserAgree();
            YsSdk.getInstance().onUserAgreePrivate();
        }
    }

    // 得到布局的Id
    private int getLayout(String name) {
        return getId(name, "layout");
    }

    // 得到布局中控件的Id
    private int getWidget(String name) {
        return getId(name, "id");
    }

    // 用浏览器打开隐私协议或用户协议页面
    private void jump(boolean isPrivate) {
        try {
            String url = "https://h5.game.example/m/agreement?app_id=";
            // The privacy flag only picks the base page; both pages take the same query.
            if (isPrivate) {
                url = "https://h5.game.example/m/privacy?app_id=";
            }
            int app_id = YsSdk.getInstance().getGameConfig().getAppId();
            int channel_id = YsSdk.getInstance().getGameConfig().getChannelId();
            // Appends the game config ids; for example, app id 12 and channel 3 give
            // app_id=12&channel_id=3.
            String data = app_id + "&channel_id=" + channel_id;
            url = url + data;
            logSdk("jump===" + url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Opens in whichever app handles the view intent; a failure, such as having no
            // handler, is only printed.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a resource by name and type in this package; 0 means not found or a lookup error,
     * and callers treat it as invalid.
     */
    private int getId(String name, String type) {
        int rId = 0;
        try {
            rId = getResources().getIdentifier(name, type, getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rId;
    }

    /**
     * 检查点击的控件是否为指定名称的控件
     */
    public boolean checkViewId(int id, String name) {
        boolean isMatch = false;
        int view_id = getWidget(name);
        // Requiring a positive id keeps a missing resource, resolved as 0, from matching any
        // clicked view.
        if (view_id > 0 && id == view_id) {
            isMatch = true;
        }
        return isMatch;
    }

    private void logSdk(String msg) {
        LogUtil.warning("splash===" + msg);
    }

    private void startSplash() {
        logSdk("startSplash");
        //获取渠道闪屏列表
        getSplashList(this);
        // A folder with no PNG files gives an empty, non-null list, which also goes straight to
        // the permission step.
        if (splashList!=null && splashList.size()>0){
            //加渠道闪屏
            initSplashView();
        }else{
            //没有闪屏，直接进入游戏
            Log.d("info", "没有闪屏>>>>>进入隐私页面");
            checkPermission();
        }
    }

    /**
     * 获取渠道闪屏
     */
    public void getSplashList(Activity activity) {
        try {
            String[] list = activity.getAssets().list("ys_splash");
            // Sorting by file name sets the playing order, for example 1.png before 2.png.
            Arrays.sort(list);
            if (list != null && list.length > 0) {
                splashList=new ArrayList<String>();
                for (String img : list) {
                    // Only .png files become splash images; other assets in the folder are
                    // ignored.
                    if (img.endsWith(".png")) {
                        String img_path = "ys_splash/" + img;
                        logSdk("getSplashList>>>img=" + img_path);
                        splashList.add(img_path);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化闪屏动画设置
     */
    public void initSplashView() {
        LogUtil.info("initSplashView====="+Thread.currentThread().getId());
        // Each pass fades the image in from 30% to full opacity over 2000 ms.
        mAlphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        //Animation.RESTART 正序播放，每一遍都是从 fromAlpha->toAlpha  Animation.REVERSE 倒序播放，第二遍是 toAlpha->fromAlpha
        mAlphaAnimation.setRepeatMode(Animation.RESTART);
        // One pass per image: 3 images give 2 repeats, so 3 passes and 6 seconds in all.
        int repeatCount = splashList.size() - 1;
        mAlphaAnimation.setRepeatCount(repeatCount);
        mAlphaAnimation.setDuration(2000);
        // setAnimation lets the view start the animation when it is next drawn, not at once.
        mImageView.setAnimation(mAlphaAnimation);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {// 淡入开始
                logSdk("onAnimationStart>>>");
                // The first pass shows the image at index 0.
                addSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {// 淡入结束
                logSdk("onAnimationRepeat>>>");
                // Incrementing before loading makes repeat n show image n; the repeat count keeps
                // index below the list size.
                index++;
                addSplash();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reached after the last pass or after a cancel from addSplash; both go on to the
                // permission step.
                logSdk("onAnimationEnd>>>");
                //动画结束
                checkPermission();
            }
        });
    }

    public void addSplash() {
        InputStream ins = null;
        try {
            String img = splashList.get(index);
            logSdk("addSplash====="+img);
            ins = getAssets().open(img);
            if (ins !=null){
                // The decoded bitmap replaces mBitmap; a null decode leaves the earlier image on
                // screen.
                mBitmap = BitmapFactory.decodeStream(ins);
                if (mBitmap !=null){
                    mImageView.setImageBitmap(mBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logSdk("添加闪屏失败，直接进入游戏");
            // If an image cannot be loaded, the splash ends at once; its end goes on to the permission step.
            mAlphaAnimation.cancel();
        } finally {
            try {
                // The stream is closed whether decoding succeeded or not; a failure to close is
                // only printed.
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlphaAnimation != null) {
            // Cancelling fires the end callback, so the listener goes first: a closed splash starts no game.
            mAlphaAnimation.setAnimationListener(null);
            mAlphaAnimation.cancel();
            mAlphaAnimation = null;
        }
        // Recycles only the most recently decoded bitmap, and only once.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
    }

    @SuppressLint("NewApi")
    public void startGameActivity() {
        // Launches the activity that declares the ys.game.MAIN action, limited to this package,
        // and finishes the splash so back navigation does not return to it.
        Intent intent = new Intent();
        intent.setAction("ys.game.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    //针对6.0以上的手机检查权限
    @SuppressLint("NewApi")
    public void checkPermission() {
        // When false, no permissions are asked and the game starts directly.
        if (isCheckPermission) {
            // Runtime permission requests exist only from API 23; earlier versions grant at
            // install, so the result counts as success.
            if (Build.VERSION.SDK_INT >= 23) {
                reqPermission(SplashActivity.this);
            } else {
                onPermissionResult(true);
            }
        } else {
            logSdk("不检查权限，直接进入游戏");
            onPermissionResult(true);
        }

    }

    //提示开启权限
    @SuppressLint("NewApi")
    private void reqPermission(final Activity activity) {
        try {
            mTmpPermission.clear();
            for (String permission : PERMISSIONS) {
                // Only permissions not yet granted are requested.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //表示未授权时
                    mTmpPermission.add(permission);
                }
            }
            //检查权限
            if (mTmpPermission.size() > 0) {
                activity.requestPermissions(mTmpPermission.toArray(new String[mTmpPermission.size() - 1]), REQ_CODE);
            } else {
                // With every permission already granted, no dialog appears and the game starts at
                // once.
                onPermissionResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 权限获取的回调
    private void onPermissionResult(boolean success) {
        // A denial only shows a toast; the game starts either way.
        if (!success) {
            Toast.makeText(this, "拒绝授权会影响游戏正常运行，请在应用设置中打开权限后重启游戏！", Toast.LENGTH_SHORT).show();
        }
        //进入游戏的主逻辑
        startGameActivity();
    }

    /**
     * 最后返回的权限的结果
     *
     * @param requestCode    请求码
     * @param permissions    请求的权限列表
     * @param grantResults   请求的权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored here.
        if (requestCode == REQ_CODE) {
            boolean success = true;
            // One denial marks the whole request as failed; empty arrays, as when the request is
            // interrupted, count as success.
            for (int i = 0; i < permissions.length; i++) {
                //如果存在某个授权未通过，则表示失败了
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                }
            }
            onPermissionResult(success);
        }
    }

    /**
     * 保存同意状态，二次进入不需要再次弹窗
     */
    private void saveAgree() {
        try {
            // Stored under ys_private/hasAgree and read back by isShowPrivate on the next launch.
            SharedPreferences sharedPreferences = getSharedPreferences("ys_private", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("hasAgree", true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the agreement panel shows, and on the already-agreed path also sets
     * isCheckPermission. On a first launch, the ys_show_private metadata decides, with a default
     * of true. After agreeing, no panel shows, and permissions are checked only if
     * ys_check_permission is true, with a default of false. Without manifest metadata the lookup
     * throws: a first launch then still shows the panel, while an agreed launch skips it and keeps
     * checking permissions.
     */
    public boolean isShowPrivate(Activity activity) {
        boolean isShow=true;
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("ys_private", MODE_PRIVATE);
            boolean hasAgree = sharedPreferences.getBoolean("hasAgree", false);
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (!hasAgree) {//同意弹窗
                isShow =  appInfo.metaData.getBoolean("ys_show_private", true);
                logSdk("隐私协议开关====" + isShow);
            } else {//跳过弹窗
                isShow=false;
                isCheckPermission = appInfo.metaData.getBoolean("ys_check_permission", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }
}
