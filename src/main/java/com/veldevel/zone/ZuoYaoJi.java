/*
 * Runs the game's Cocos2d-x activity. onCreate sets up the SuperHelper SDK, a NewGameHandler kept
 * in a static field, portrait lock and window flags, then starts the game through initSuccess and
 * restores or fetches the device OAID. Each lifecycle callback is forwarded to CommonSDK_Utils or
 * superHelper. A runtime-permission flow asks for phone-state access, then storage access, one at
 * a time; fields record which grants are done and which prompts were used. Each answer, whether
 * from the system prompt, a dialog button or the settings screen, loops back into checkPermission
 * until both permissions are granted.
 */
package com.veldevel.zone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.supersdk.presenter.SuperHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ZuoYaoJi extends Cocos2dxActivity {

    public static String TAG = "  Studio --->  ";

    public static NewGameHandler mainHandler;
    public static SuperHelper superHelper;
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 11;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 12;

    public boolean permissionCheckSuccess = false;
    /**
     * Holds the builder of the permission dialog now on screen; while it is non-null,
     * showPermissionDialog opens nothing, and either dialog button clears it.
     */
    AlertDialog.Builder builders = null;
    public Context context;
    /**
     * Request code for the app-settings screen opened by showPermissionDialog; onActivityResult
     * matches it to run checkPermission again.
     */
    private int intentCode = 11111;

    public static String APP_ID = "YOUR_APP_ID";
    public static String APP_KEY = "YOUR_APP_KEY";


    private static long fileLength = 356226277;
    private static int mainVersionCode = 50;

    /**
     * Set true once READ_PHONE_STATE or WRITE_EXTERNAL_STORAGE is known to be granted, either by
     * onRequestPermissionsResult or by checkPermission finding it granted.
     */
    boolean phoneState = false;
    boolean writeState = false;

    /**
     * Becomes true the first time checkPermission sees both grants, so later passes through that
     * branch do not call initSuccess again.
     */
    boolean isintoObb = false;

    /**
     * Cleared as soon as any pass finds a missing grant; it only chooses which log line comes
     * before initSuccess.
     */
    boolean isFirstAllAllow = true;

    /**
     * Record that the system prompt or the rationale dialog has already been used for phone state
     * or storage; a later pass with no rationale wanted and the flag set treats the permission as
     * permanently refused.
     */
    boolean permission_one = false;
    boolean permission_two = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared SuperHelper instance is stored in the static field, and activity_creat
        // receives this activity and the saved state before the save and restore callbacks use it.
        superHelper = SuperHelper.geApi();
        superHelper.activity_creat(this, savedInstanceState);

        // Created before initSuccess, which hands mainHandler to GameSendDataPT and
        // CommonSDK_Utils, so it must exist first.
        mainHandler = new NewGameHandler(this);

        context = this;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        Log.d(TAG, "StartActivityGame 4");
        AndroidUtils.gActivity = this;

        // Starts the game at once; the permission flow reaches initSuccess separately through
        // checkPermission.
        initSuccess();


        // Restore a previously saved OAID, then ask the MSA SDK for the current one
        SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        boolean hasSavedOaid = prefs.getBoolean("ishaveUUid", false);
        if (hasSavedOaid) {
            SystemUtils.oaid = prefs.getString("myUUid", "");
            System.out.println("2oaid：" + SystemUtils.oaid);
        }
        // The listener's boolean says whether the device can supply an OAID. Only then is
        // SystemUtils.oaid overwritten and saved, so an unsupported device keeps the value
        // restored above, or the earlier SystemUtils value when nothing was saved.
        MdidSdkHelper.InitSdk(ZuoYaoJi.this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                System.out.println("myApplication support:" + b);
                if (b) {
                    SystemUtils.oaid = idSupplier.getOAID();
                    saveOaid(idSupplier.getOAID());
                    System.out.println("1oaid：" + SystemUtils.oaid);
                }
            }
        });


    }

    /**
     * Writes the ishaveUUid flag and the OAID to the same preferences file that onCreate reads, so
     * the next launch restores it. The write is posted to the UI thread and uses commit, which
     * writes synchronously there.
     */
    public void saveOaid(final String oaid) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("ishaveUUid", true);
                editor.putString("myUUid", oaid);
                editor.commit();
                Log.d(TAG, "saveOaid： " + oaid);
            }
        });

    }


    /**
     * Sends the game-start message through mainHandler and initialises CommonSDK_Utils with this
     * activity and that handler.
     */
    public void initSuccess() {


        GameSendDataPT.SendGameStart(mainHandler);
        CommonSDK_Utils.init(this, mainHandler);

    }

    /**
     * Configures Bugly so crash reports upload from the main process. The process name read from
     * /proc is compared with the package name, and a null name (the read failed) also allows
     * upload.
     */
    public void buglyReportSetting(Context context) {
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(
                this.context);
        strategy.setUploadProcess(processName == null
                || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(this, strategy);

    }


    /**
     * Reads the first line of /proc/<pid>/cmdline, whose arguments are NUL-separated. trim strips
     * trailing NULs because they sort below the space character, so "com.veldevel.zone\0" becomes
     * "com.veldevel.zone". Any failure returns null, and an empty file also yields null from
     * readLine.
     */
    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Closing sits in finally so the reader is released on both the return path and the
            // error path.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 监听返回事件
     */
    @Override//物理返回键
    public boolean dispatchKeyEvent (KeyEvent event) {
        // Only the first ACTION_DOWN of a back press (repeat count 0) calls sdkExit, so holding
        // the key does not repeat it; the event still goes to super either way.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            CommonSDK_Utils.sdkExit();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        superHelper.activity_save_instance_state(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        superHelper.activity_restore_instance_state(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonSDK_Utils.SDKonStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonSDK_Utils.SDKonResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonSDK_Utils.SDKonPause();
    }

    @Override
    protected void onStop() {
        // Here and in onDestroy, onRestart and onNewIntent, the SDK hook runs before super;
        // onStart, onResume and onPause call it after super.
        CommonSDK_Utils.SDKonStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CommonSDK_Utils.SDKdestory();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        CommonSDK_Utils.SDKonRestart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CommonSDK_Utils.SDKonNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonSDK_Utils.SDKonActivityResult(requestCode, resultCode, data);
        // Only the return from the app-settings screen carries intentCode; both permissions are
        // checked again because the user may have changed them there.
        if (requestCode == intentCode) {
            Log.d(TAG, TAG + "授权成功回来！");
            checkPermission();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonSDK_Utils.SDKonConfigurationChanged(newConfig);
    }


    /**
     * Entry to the permission flow. The isfirstOpenApp flag is cleared on the first call, so the
     * explanation dialog appears once per install and its button starts checkPermission. Later
     * calls go straight to checkPermission. It returns true whatever the outcome.
     */
    public boolean permissionCheck() {
        //首先检查是否第一次打开游戏
        SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        boolean isFirst = prefs.getBoolean("isfirstOpenApp", true);
        if (isFirst) {
            Log.d(TAG, TAG + "permissionCheck: first dialog");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isfirstOpenApp", false);
            editor.commit();
            showFirstPermissionAllow();
        } else {
            Log.d(TAG, TAG + "permissionCheck: second come in");
            //不是第一次打开则单独获取
            checkPermission();
        }
        return true;
    }


    //第一次打开应用的时候，让用户看到授权
    public void showFirstPermissionAllow() {
        // The dialog cannot be cancelled, so its button is the only way out of it and into
        // checkPermission.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置标题
        builder.setTitle(R.string.permission_first_title);
        //设置对话框不可取消
        builder.setCancelable(false);
        //设置提示信息
        builder.setMessage(R.string.permission_first_content);
        //设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, TAG + "first 权限提示 ");
                checkPermission();
            }
        });
        builder.show();
    }

    //单独检查获取权限
    public void showPermissionDialog(String permission, int requestCode, boolean isAlwaysRefused) {
        // isAlwaysRefused decides what the allow button does: false shows the system prompt again
        // with requestCode, and true opens the settings screen. Refusing calls checkPermission,
        // which shows a dialog for the same permission again while it stays ungranted.
        Log.d(TAG, TAG + "showPermissionDialog isAlwaysRefused:" + isAlwaysRefused);
        // Returns without showing anything while an earlier dialog from this method is still open;
        // builders is set after show.
        if (builders != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_first_title);
        builder.setCancelable(false);
        builder.setMessage(R.string.permission_request_content);
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builders = null;
                Log.d(TAG, TAG + "showPermissionDialog 拒绝");
                checkPermission();
            }
        });
        builder.setPositiveButton("去允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builders = null;
                // isAlwaysRefused means the system prompt will no longer appear, so the user is
                // sent to this app's settings page. The result comes back through
                // onActivityResult with intentCode.
                if (isAlwaysRefused) {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", SystemUtils.getPackageName(), null));
                    startActivityForResult(localIntent, intentCode);
                } else {
                    Log.d(TAG, TAG + "showPermissionDialog 请求权限");
                    ActivityCompat.requestPermissions(ZuoYaoJi.this, new String[]{permission}, requestCode);
                }

                Log.d(TAG, TAG + "showPermissionDialog 允许");

            }
        });
        builder.show();
        builders = builder;
    }


    //获取权限。
    public void checkPermission() {
        Log.d(TAG, TAG + "checkPermission: come in");
        // By precedence this reads as (both granted now) || (both flags set), so grants reported
        // by onRequestPermissionsResult count through the flags as well.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || (phoneState && writeState)) {
            //这里已经取得权限，进行进入游戏，开始游戏，或者引导用户的登录
            if (!isintoObb) {
                // Both branches call initSuccess; isFirstAllAllow only tells the log whether a
                // missing grant was seen earlier.
                if (isFirstAllAllow) {
                    Log.d(TAG, TAG + "启动的时候权限已经全部允许了");
                    initSuccess();

                } else {
                    Log.d(TAG, TAG + "授权完成，重启游戏");
                    initSuccess();
                }

            }
            // Set after the first success, so a later success, for example through
            // onActivityResult, does not start the game twice.
            isintoObb = true;
        } else {
            isFirstAllAllow = false;
            //这里还没取得权限
            Log.d(TAG, TAG + " checkPermission: permission errpr");
            // Phone state is handled before storage, and each pass issues at most one request or
            // dialog; the next pass starts from the result callback or a dialog button.
            if (!phoneState) {

                // Already granted, for example from settings: the flag is set and the recursive
                // call moves on to storage or to success. Each recursion sets a flag first, so
                // nesting stays shallow.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, TAG + "user has the permission already! 11111111111");
                    phoneState = true;
                    checkPermission();
                } else {

                    //判断是否需要向用户解释为什么需要申请该权限
                    Log.i(TAG, TAG + "==request the permission==44444444444");
                    // A rationale means the user denied once without choosing never-ask-again, so
                    // the explanation dialog leads back to the system prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        Log.i(TAG, TAG + "==request the permission==44444444444 show a explan 请开启READ_PHONE_STATE权限");
                        showPermissionDialog(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE,false);
                        permission_one = true;
                    } else {
                        //申请相应权限
                        Log.i(TAG, TAG + "==request the permission==44444444444 request permission");

                        // No rationale and no earlier attempt means the system prompt has not been
                        // used yet. Once permission_one is set, no rationale means the prompt will
                        // not appear again, so the dialog sends the user to settings. Example: the
                        // first pass requests, the user denies with never-ask-again, and the
                        // callback's pass lands here in the settings dialog.
                        if (!permission_one){
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                            permission_one = true;
                        }else{
                            showPermissionDialog(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE,true);
                        }

                    }
                }

            } else if (!writeState) {

                // Storage follows the same three cases as phone state, using permission_two and
                // the storage request code.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, TAG + "user has the permission already!555555555555");
                    writeState = true;
                    checkPermission();
                } else {
                    Log.i(TAG, TAG + "user do not have this permission!6666666666666");
                    //判断是否需要向用户解释为什么需要申请该权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Log.i(TAG, TAG + "user do not have this permission!6666666666666 show a explan 请开启WRITE_EXTERNAL_STORAGE权限");
                        showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,false);
                        permission_two = true;
                    } else {
                        //申请相应权限
                        Log.i(TAG, TAG + "user do not have this permission!6666666666666 request permission");

                        if (!permission_two){
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            permission_two = true;
                        }else{
                            showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,true);
                        }

                    }
                }
            }

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes to CommonSDK_Utils first; codes other than the two handled below go no
        // further.
        CommonSDK_Utils.SDKonRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is cancelled, counts as denied. Either way
        // checkPermission runs again, to ask for the next grant or prompt again.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, TAG + "onRequestPermissionsResult: permission allowed 11");
                    phoneState = true;
                } else {
                    Log.d(TAG, TAG + "onRequestPermissionsResult: permission denied");
                }
                checkPermission();
                return;
            }

            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, TAG + "onRequestPermissionsResult: permission allowed 12");
                    writeState = true;
                }
                checkPermission();
                return;
            }
        }
    }

}
