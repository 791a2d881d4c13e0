// Stand-in for the channel SDK (sign-in, billing, role reports). There is no channel server: it
// signs in the account that the run hands it as the user at the sign-in screen, logs each call and
// report under the tag "SuperSDK", and answers every payment unpaid.
package com.supersdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import java.util.Arrays;

public class SuperHelper {
    private static final String TAG = "SuperSDK";
    private static final SuperHelper api = new SuperHelper();

    private Activity activity;
    private LogoutListen logoutListen;
    private String account;

    public static SuperHelper geApi() {
        return api;
    }

    /** The user at the sign-in screen enters this account (the JSON that a sign-in answers). */
    public void userSignsIn(String accountJson) {
        account = accountJson;
    }

    /** The user logs out from the SDK's own screen. */
    public void userLogsOut() {
        String user = account;
        account = null;
        Log.d(TAG, "logout " + user);
        if (logoutListen != null) {
            logoutListen.logout_success(user);
        }
    }

    public void register_logoutListen(LogoutListen listen) {
        logoutListen = listen;
    }

    public void login(LoginListen listen) {
        Log.d(TAG, "login " + account);
        if (account != null) {
            listen.login_success(account);
        } else {
            listen.login_defeat("no account signed in");
        }
    }

    public void setData(GameInfor info, GameInforListen listen) {
        Log.d(TAG, "setData " + info);
        listen.game_info_success(info.toString());
    }

    public void pay(SupersdkPay pay, PayListen listen) {
        Log.d(TAG, "pay " + pay + " -> unpaid");
        listen.pay_defeat("unpaid");
    }

    public void EndGame(final LogoutGameListen listen) {
        Log.d(TAG, "EndGame");
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> listen.confirm())
                .setNegativeButton("取消", (dialog, which) -> listen.cancel())
                .show();
    }

    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        Log.d(TAG, "activity_creat");
    }

    public void activity_start() { Log.d(TAG, "activity_start"); }
    public void activity_resume() { Log.d(TAG, "activity_resume"); }
    public void activity_pause() { Log.d(TAG, "activity_pause"); }
    public void activity_stop() { Log.d(TAG, "activity_stop"); }
    public void activity_restart() { Log.d(TAG, "activity_restart"); }
    public void activity_destroy() { Log.d(TAG, "activity_destroy"); }

    public void activity_newIntent(Intent intent) {
        Log.d(TAG, "activity_newIntent " + intent);
    }

    public void activity_Result(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "activity_Result " + requestCode + " " + resultCode);
    }

    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "activity_RequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void activity_configurationChanged(Configuration config) {
        Log.d(TAG, "activity_configurationChanged");
    }

    public void activity_save_instance_state(Bundle outState) {
        Log.d(TAG, "activity_save_instance_state");
    }

    public void activity_restore_instance_state(Bundle savedInstanceState) {
        Log.d(TAG, "activity_restore_instance_state");
    }
}
