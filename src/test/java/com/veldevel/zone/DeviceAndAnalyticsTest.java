/*
 * Launches the app under Robolectric and checks the analytics posts and the device facts that go
 * into them. Each event is queued on GameSendDataPT.mainHandler, sent when the main looper runs,
 * then read back from the local CollectServer with its signature checked. The other tests cover
 * restoring the oaid from saved preferences, network state, restart and exit ending the process,
 * Lua code reaching the log, and Bugly's start-up and upload strategy.
 */
package com.veldevel.zone;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import collect.CollectServer;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndAnalyticsTest {

    /**
     * Asserting the message is queued before idling shows that the send is deferred to the main
     * thread; a bad signature fails with the body as the message.
     */
    private static CollectServer.Record posted(int what, String event) throws Exception {
        assertTrue(GameSendDataPT.mainHandler.hasMessages(what));
        Launch.idle();
        CollectServer.Record record = Launch.server.next(event);
        assertTrue(record.body, record.signOk);
        return record;
    }

    /**
     * Takes the text before the first '=' of each pair, keeping the order, so the assertions below
     * check field order as well as field names; a pair with no '=' would throw.
     */
    private static List<String> keys(String body) {
        List<String> keys = new ArrayList<>();
        for (String pair : body.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        return keys;
    }

    @Test
    public void analyticsEventsReachTheServerSigned() throws Exception {
        Launch.app();
        GameSendDataPT.SendLogin("u1");
        String login = posted(101, "collect_login_register").body;
        // The fields come in alphabetical order with sign always last, which is the shape every
        // event below shares.
        assertEquals(asList("androidid", "channel", "cpu", "device_id", "device_model", "ip", "memory", "mobile",
                "platform", "sys_version", "timestamp", "uid", "wifiname", "sign"), keys(login));
        // Each value is matched between '&' signs, so a value that only starts the same way cannot
        // pass.
        assertTrue(login.contains("&channel=veldevel&") && login.contains("&device_model=" + Build.MODEL + "&")
                && login.contains("&sys_version=" + Build.VERSION.RELEASE + "&") && login.contains("&uid=u1&"));

        GameSendDataPT.SendEnterGame("7", "r1");
        String enter = posted(102, "collect_enter_game").body;
        assertEquals(asList("androidid", "channel", "cpu", "device_id", "device_model", "ip", "memory", "mobile",
                "platform", "rid", "server", "sys_version", "timestamp", "uid", "wifiname", "sign"), keys(enter));
        assertTrue(enter.contains("&rid=r1&server=7&"));

        // The message holds a space, an ampersand and an equals sign to check that values are
        // escaped and cannot break the form.
        GameSendDataPT.GameErrorData("E1", "boom & x=1");
        String error = posted(108, "collect_error_msg").body;
        assertEquals(asList("androidid", "channel", "cpu", "device_id", "device_model", "ip", "memory", "mobile",
                "msg", "platform", "rid", "server", "sys_version", "timestamp", "type", "uid", "wifiname", "sign"),
                keys(error));
        // These come out as %20, %26 and %3D; a space is %20 rather than '+', so this is not
        // URLEncoder's form encoding.
        assertTrue(error.contains("&msg=boom%20%26%20x%3D1&") && error.contains("&type=E1&"));
    }

    @Test
    public void oaidIsRestoredThenReplacedByTheDevices() throws Exception {
        // These are the preferences file and keys the app reads the saved oaid from at launch.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0);
        prefs.edit().putBoolean("ishaveUUid", true).putString("myUUid", "saved-oaid").commit();
        // With no device value, launch has to fall back on the saved one.
        MdidSdkHelper.setDeviceOaid(null);
        Launch.app();
        assertEquals("saved-oaid", SystemUtils.oaid);

        MdidSdkHelper.setDeviceOaid("device-oaid");
        try {
            Launch.app();
        } finally {
            // Reset in finally, so that later tests launch with no device value even if this
            // launch fails.
            MdidSdkHelper.setDeviceOaid(null);
        }
        assertEquals("device-oaid", SystemUtils.oaid);
        // The device value also overwrites the saved one, so it is what the next launch restores.
        assertEquals("device-oaid", prefs.getString("myUUid", ""));
    }

    @Test
    public void networkStateIsNoneWifiOrMobile() throws Exception {
        Launch.app();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network must give 0; the two cases below give 1 for Wi-Fi and 2 for mobile.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, AndroidUtils.NetworkSt());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, AndroidUtils.NetworkSt());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, AndroidUtils.NetworkSt());
    }

    @Test
    public void restartStartsTheLauncherAndEndsTheProcess() throws Exception {
        ZuoYaoJi activity = Launch.app().get();
        AndroidUtils.RestartGame();
        // Restart must start ZuoYaoJi again with CLEAR_TOP and then kill this process.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZuoYaoJi.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void systemExitEndsTheProcessAndLuaReachesTheEngine() throws Exception {
        Launch.app();
        AndroidUtils.SystemExit();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Lua code reaching the engine is observed here as an entry in the "Lua" log.
        AndroidUtils.excuteLuaCode("print(1)");
        assertEquals(asList("print(1)"), Launch.log("Lua"));
    }

    @Test
    public void buglyStartsWithTheApp() throws Exception {
        Launch.app();
        // Bugly holding the application as its context shows it was started during launch.
        assertSame(RuntimeEnvironment.getApplication(), CrashReport.getContext());
    }

    /** Records the strategy that Bugly is started with. */
    @Implements(CrashReport.class)
    public static class StrategyRecorder {
        static CrashReport.UserStrategy strategy;

        @Implementation
        protected static void initCrashReport(Context context, CrashReport.UserStrategy userStrategy) {
            strategy = userStrategy;
        }
    }

    @Test
    @Config(shadows = StrategyRecorder.class, instrumentedPackages = "com.tencent.bugly.crashreport")
    public void buglyReportSettingHandsOnItsUploadStrategy() throws Exception {
        ZuoYaoJi activity = Launch.app().get();
        // Calling buglyReportSetting directly makes the recorded strategy come from this call.
        activity.buglyReportSetting(activity);
        // No process name can be read here, which counts as the main process.
        assertTrue(StrategyRecorder.strategy.isUploadProcess());
    }
}
