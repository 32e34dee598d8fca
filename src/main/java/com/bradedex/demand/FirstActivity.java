/*
 * Works as a launch gate in front of the game: it goes fullscreen, shows the privacy agreement
 * through PrivacyAgreement, and waits for the listener's close callback before moving on. On
 * Android M and later it then checks the permissions configured in PrivacyAgreementToolSupport and
 * requests the missing ones with request code 1028; below M it opens the game directly. openGame
 * reads the target activity class from manifest meta-data, forwards the launch extras and finishes
 * this activity. If any requested permission is refused, the refusal is reported, a toast is
 * shown, and after 800 ms the app's settings page opens and this process is killed.
 */
package com.bradedex.demand;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bradedex.demand.agreement.JkPrivacyAgreement;
import com.bradedex.demand.agreement.PrivacyAgreement;
import com.bradedex.demand.agreement.event.ReportEventSdk;
import com.bradedex.demand.agreement.util.Logger;
import com.bradedex.demand.agreement.util.PrivacyAgreementToolSupport;
import com.bradedex.privacy.agreement.R;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends  Activity{
    private static final String TAG  =  "LogUtils_"+FirstActivity.class.getName();
    /**
     * The annotation does not limit where this runs, since the body still branches on KITKAT and
     * M; requestWindowFeature is called before setContentView, which Android requires.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //  全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive flags are applied only from KITKAT, the API level that added
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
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
        super.onCreate(savedInstanceState);
        // 加载主界面
        setContentView(R.layout.activity_first);
        Logger.e(TAG,"onCreate");

        // The close callback is the only way onward from here; until it fires, this activity stays
        // on screen showing the agreement.
        PrivacyAgreement.init(this)
            .show(new JkPrivacyAgreement.JkPrivacyAgreementListener() {
                @Override
                public void close() {
                    Logger.e(TAG,"用户授权许可协议，用户同意，界面关闭..");
                    // Runtime permission requests only exist from M, so older devices skip the
                    // check and open the game.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkAndRequestPermission();
                    } else {
                        openGame();
                    }
                }
            });
    }

    /**
     * 打开游戏
     * 获取intent、设置activity全类名、处理intent、startActivity、finish
     */
    private void openGame() {
        Logger.e(TAG, "openGame");
        // readActivity supplies the target class name within this package and throws
        // IllegalStateException if the meta-data is missing, so a bad manifest crashes here.
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), readActivity());

        // These two values are copied on their own, but putExtras below copies the whole launch
        // bundle whenever one exists.
        String from = getIntent().getStringExtra("fromPackage");
        if ("com.vivo.game".equals(from)) {
            intent.putExtra("fromPackage", from);
        }
        boolean ogc = getIntent().getBooleanExtra("key_launch_from_ogc", false);
        if (ogc) {
            intent.putExtra("key_launch_from_ogc", ogc);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        Logger.e(TAG, "----isTaskRoot()" + isTaskRoot());
        // 处理意图
        ysdkHandleIntent();
        // If fromPackage or the ogc flag is set, extras is already non-null, so in practice this
        // tests isTaskRoot() or the presence of any launch extras; when neither holds, nothing new
        // starts and finish() uncovers the activity beneath it in the task.
        if(isTaskRoot() || "com.vivo.game".equals(from) ||
                ogc ||
                extras != null) {
            startActivity(intent);
        }
        // finish runs on both paths, so this gate never stays in the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e(TAG,"onResume");
        // Each resume is forwarded to the PrivacyAgreement instance for this activity.
        PrivacyAgreement.init(this).onResume();
    }

    /**
     *  从 AndroidManifest.xml 文件中读取游戏启动首个界面的类名；
     *  获取失败或未配置指定类信息，会导致异常闪退
     */
    private String readActivity() {
        String classname = null;
        // A missing package, or a null metaData bundle (which raises NullPointerException on
        // getString), is caught here and leaves classname null, so the check below throws.
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            classname = applicationInfo.metaData.getString("com.bradedex.demand.agreement", null);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(classname == null || "".equals(classname)){
            throw new IllegalStateException("请检查配置 <meta-data> name = ‘ com.bradedex.demand.agreement ’ 是否配置");
        }
        return classname;
    }

    /**
     * Empty protected hook that openGame calls before starting the game; a subclass can override
     * it to process the launch intent.
     */
    protected void ysdkHandleIntent() {
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        Logger.e(TAG, "checkAndRequestPermission");
        List<String> lackedPermission = new ArrayList<String>();
        // Only the configured permissions are checked, and each missing one is reported before the
        // request; a null or empty list leaves nothing lacking, so the game opens at once.
        String[] proPermissions = PrivacyAgreementToolSupport.init(this).getPermissions();
        if (proPermissions != null && proPermissions.length>0){   // 使用自定义权限
            for (String permission : proPermissions){
                if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(permission);
                    ReportEventSdk.getPermissionsReport(this).applyForPermissions(permission);
                }
            }
        }


        // 权限都已经有了，进入游戏
        if (lackedPermission.size() == 0) {
            openGame();
        } else { // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Code 1028 is the value onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1028);
        }
    }

    /**
     * An empty results array returns true; Android returns empty arrays when a request is
     * cancelled, so that case opens the game.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i(TAG,"onRequestPermissionsResult");
        // Each permission in the reply is reported on its own as agreed or refused, and only for
        // request code 1028.
        for (int i = 0; i < permissions.length; i++) {
            if (requestCode == 1028) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ReportEventSdk.getPermissionsReport(this).refusedToPermissions(permissions[i]);
                } else {
                    ReportEventSdk.getPermissionsReport(this).agreePermissions(permissions[i]);
                }
            }
        }

        // A single denial sends the whole request down the failure path; replies with another
        // request code fall through both branches.
        if (requestCode == 1028 && hasAllPermissionsGranted(grantResults)) {
            Logger.i(TAG, "权限申请成功");
            openGame();
        } else if(requestCode == 1028) {
            Logger.e(TAG,"权限申请失败，游戏退出");
            ReportEventSdk.getPermissionsReport(this).gameOver();
            Toast.makeText(this, PrivacyAgreementToolSupport.init(this).getToastText(), Toast.LENGTH_LONG).show();
            // The 800 ms delay runs while the long toast is on screen; then the activity finishes,
            // the app's details settings opens in a new task, and the process is killed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    /** 打开应用详情设置页，关闭当前界面并结束进程 */
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(intent);
                    // Ends this app's own process; the settings screen runs in the system settings
                    // app.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 800);

        }
    }
}
