/*
 * Shows the agreement view from PrivacyAgreement in a dialog-like window that fills the screen
 * width, wraps its height and is centered vertically. The horizontal padding depends on
 * orientation: a centered 400 dp column in landscape and a fixed inset in portrait. The view is
 * detached from any earlier parent before it is set as content, and the activity then passes
 * itself to PrivacyAgreementView. The Back key is consumed so the agreement cannot be dismissed
 * with it.
 */
package com.bradedex.demand.agreement;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bradedex.demand.agreement.util.Logger;

/**
 *  用户隐私协议界面，以窗口样式展示隐私协议视图
 */
public final class PrivacyAgreementActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("LogUtils_PrivacyAgreementActivity","onCreate");
        // super.onCreate comes first here, which still works because the feature is requested
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //  全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏工具栏
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION      // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN           // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY     //防止点击屏幕时，状态栏或工具栏恢复出现
            //View.SYSTEM_UI_FLAG_LAYOUT_STABLE: 不改变大小
            // View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY沉浸式属性
            //View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION：隐藏工具栏
            //View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN：全屏
            //View.SYSTEM_UI_FLAG_HIDE_NAVIGATION：隐藏navigation bar，当用户点击屏幕，又会显示工具栏
            //View.SYSTEM_UI_FLAG_FULLSCREEN：去除状态栏，全屏
            );
        }

        Window win = getWindow();
        // 根据横竖屏设置窗口左右内边距
        Configuration cf = getResources().getConfiguration();
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) { //当前屏幕为横屏
            // The width is in dp, so an 800 dp landscape screen gives (800 - 400) / 2 = 200 dp of
            // padding on each side, leaving a 400 dp column for the view.
            int left = (landWidth() - 400) /2;
            int padding = dpToPx(left);
            win.getDecorView().setPadding(padding,0,padding,0);
        }else {
            // Portrait padding is 50 raw pixels, not dp, so its visible size varies with screen
            // density.
            win.getDecorView().setPadding(50,0,50,0);
        }

        //设置窗口属性

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_VERTICAL;
        win.setAttributes(lp);

        // If the view is null, no content is set and the window stays empty.
        View v = ((PrivacyAgreement)PrivacyAgreement.init(this)).getPrivacyAgreementView(this);
        if (v != null) {
            // A View can have only one parent, and setContentView throws IllegalStateException for
            // a view still attached elsewhere, such as after this activity is recreated.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            setContentView(v);
        }

        PrivacyAgreementView.init(this).setViewActivity(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("LogUtils_PrivacyAgreementActivity","onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("LogUtils_PrivacyAgreementActivity","onDestroy");
    }

    private int landWidth(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return pxToDp(dm.widthPixels);
    }
    /**
     * 根据手机的分辨率从 px（像素） 的单位 转成为 dp
     */
    private int pxToDp(int pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value; 1080 px at density 2.75 gives
        // 392.7 + 0.5, which truncates to 393 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /***
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(int dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Same rounding in the other direction; 200 dp at density 2.75 gives 550.5, which
        // truncates to 550 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
