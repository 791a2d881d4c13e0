/*
 * Drives the Lua side's SDK calls through the launched app and its NewGameHandler, and checks what
 * they leave in the log. Lua chunks are read under "Lua", SDK calls under "SuperSDK", and the
 * app's own messages under APP. Each call only queues work, so Launch.idle runs it before anything
 * can be checked. The sign-in account set on SuperHelper.geApi() decides what the next Login
 * returns.
 */
package com.veldevel.zone;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.supersdk.presenter.SuperHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Lua side's SDK calls, through the launched app, its NewGameHandler and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * The app's own log tag, compared exactly as it stands.
     */
    private static final String APP = "cocos2d-x ghqnxs----";
    private ActivityController<ZuoYaoJi> app;

    @Before
    public void launch() throws Exception {
        app = Launch.app();
    }

    /**
     * The auth field is optional so that a sign-in without it can be tested.
     */
    private static String account(String token, boolean withAuth) throws Exception {
        JSONObject json = new JSONObject().put("super_user_id", "42").put("token", token).put("birthday", "2000-01-01");
        return (withAuth ? json.put("auth", 1) : json).toString();
    }

    /**
     * The expected login chunk: the token goes in the second argument after escaping, user id 42
     * in the third, and the OS release in the fourth.
     */
    private static String loginCB(String flag) {
        return "local uc=require'adpat_code.sdk.AndroidSDK_common';uc:LoginCB(\"\",\"" + flag + "\",\"42\",\""
                + Build.VERSION.RELEASE + "\",\"\");";
    }

    private static void signIn() throws Exception {
        SuperHelper.geApi().userSignsIn(account("t1", true));
        CommonSDK_Utils.Login();
        Launch.idle();
    }

    /**
     * Returns the SDK calls whose logged text starts with prefix, in order.
     */
    private static List<String> sdkCalls(String prefix) {
        List<String> calls = new ArrayList<>();
        for (String message : Launch.log("SuperSDK")) {
            if (message.startsWith(prefix)) {
                calls.add(message);
            }
        }
        return calls;
    }

    @Test
    public void loginEndsInLoginCB() throws Exception {
        SuperHelper.geApi().userSignsIn(account("t1", true));
        CommonSDK_Utils.Login();
        // Login only queues message 1, so no Lua is sent until the looper runs.
        assertEquals(emptyList(), Launch.log("Lua"));
        Launch.idle();
        assertEquals(asList(loginCB("t1")), Launch.log("Lua"));
    }

    @Test
    public void loginReplyRules() throws Exception {
        // A token holding a double quote, a backslash, the letter n, a newline, the digit 1 and an
        // apostrophe exercises the escaping.
        SuperHelper.geApi().userSignsIn(account("q\"b\\n\n1'", true));
        CommonSDK_Utils.BtnChannelLogin();
        Launch.idle();
        // The quote becomes \", the backslash \\, the apostrophe \', and the newline \010. Keeping
        // all three digits stops the 1 after it being read into the escape, giving \0101.
        assertEquals(asList(loginCB("q\\\"b\\\\n\\0101\\'")), Launch.log("Lua"));

        // A sign-in without auth still logs in, adding a second LoginCB.
        SuperHelper.geApi().userSignsIn(account("t1", false));
        CommonSDK_Utils.Login();
        Launch.idle();
        assertEquals(loginCB("t1"), Launch.log("Lua").get(1));
        // A null account sends no Lua and instead logs once under the tag 登录失败.
        SuperHelper.geApi().userSignsIn(null);
        CommonSDK_Utils.Login();
        Launch.idle();
        assertEquals(2, Launch.log("Lua").size());
        assertEquals(1, Launch.log("登录失败").size());
    }

    @Test
    public void logoutFromSdkResetsLuaAndFlags() throws Exception {
        signIn();
        CommonSDK_Utils.isLogin = CommonSDK_Utils.isNewRole = CommonSDK_Utils.submited = true;
        // A logout from the SDK tells the Lua UI with type 999911 and clears all three flags.
        SuperHelper.geApi().userLogsOut();
        assertTrue(Launch.log("Lua").contains("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=999911});"));
        assertFalse(CommonSDK_Utils.isLogin || CommonSDK_Utils.isNewRole || CommonSDK_Utils.submited);

        CommonSDK_Utils.accountno = "42";
        CommonSDK_Utils.isLogin = CommonSDK_Utils.isNewRole = CommonSDK_Utils.submited = true;
        // Unlike the SDK logout, loginOutStatusRest sets isNewRole back to true while clearing
        // accountno, isLogin and submited.
        CommonSDK_Utils.loginOutStatusRest();
        assertEquals("", CommonSDK_Utils.accountno);
        assertFalse(CommonSDK_Utils.isLogin || CommonSDK_Utils.submited);
        assertTrue(CommonSDK_Utils.isNewRole);

        // ChangeUser queues message 4, so ChangeUser2 is only logged once the looper runs.
        CommonSDK_Utils.ChangeUser();
        assertFalse(Launch.log(APP).contains(APP + "ChangeUser2"));
        Launch.idle();
        assertTrue(Launch.log(APP).contains(APP + "ChangeUser2"));
    }

    @Test
    public void newRoleIsReportedCreatedThenEntered() throws Exception {
        signIn();
        // CreateRole before the first user-info call makes that call report createrole and then
        // enterserver.
        CommonSDK_Utils.CreateRole("");
        CommonSDK_Utils.UserInformationAllData("Hero", "r1", "1", 7, "S7", "2", "100", "a", "b", "900");
        Launch.idle();
        List<String> reports = sdkCalls("setData");
        assertEquals(2, reports.size());
        // The arguments map like this: role r1 named Hero, level 1 used for role_level and
        // experience, server 7 named S7, vip 2, gold 100 as money, and 900 as power_value.
        // role_time changes between runs, so the reports are compared by their start and end.
        String fields = "{service_name=S7, service_id=7, role_id=r1, role_name=Hero, role_level=1, describe=, "
                + "money=100, power_value=900, experience=1, vip=2, partyName=, role_time=";
        assertTrue(reports.get(0).startsWith("setData " + fields) && reports.get(0).endsWith("role_type=createrole}"));
        assertTrue(reports.get(1).startsWith("setData " + fields) && reports.get(1).endsWith("role_type=enterserver}"));
    }

    @Test
    public void levelUpIsReportedOnceAfterEnter() throws Exception {
        signIn();
        // Level 1 gives enterserver and the change to 3 gives levelup, but repeating level 3
        // reports nothing, so there are two reports.
        CommonSDK_Utils.UserInformationAllData("Hero", "r1", "1", 7, "S7", "2", "100", "a", "b", "900");
        CommonSDK_Utils.UserInformationAllData("Hero", "r1", "3", 7, "S7", "2", "100", "a", "b", "900");
        CommonSDK_Utils.UserInformationAllData("Hero", "r1", "3", 7, "S7", "2", "100", "a", "b", "900");
        Launch.idle();
        List<String> reports = sdkCalls("setData");
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).endsWith("role_type=enterserver}"));
        assertTrue(reports.get(1).contains("role_level=3,") && reports.get(1).endsWith("role_type=levelup}"));
    }

    @Test
    public void rechargePaysUnpaidThenCancelsLoading() throws Exception {
        signIn();
        CommonSDK_Utils.UserInformationAllData("Hero", "r1", "1", 7, "S7", "2", "100", "a", "b", "900");
        // The pay answer is unpaid here, so a failure is logged and the Lua loading screen is
        // cancelled.
        CommonSDK_Utils.RechargeAllData("o1", 6.0f, "Gems", "u", "e1", "p1", "e2", "e3", "e4", "e5", "e6", "e7");
        Launch.idle();
        List<String> pays = sdkCalls("pay");
        assertEquals(1, pays.size());
        // The float amount prints as 6.0, remark repeats the order id, and pay_time is any run of
        // digits.
        assertTrue(pays.get(0), pays.get(0).matches("pay \\{count=1, game_order_sn=o1, good_id=p1, good_name=Gems, "
                + "money=6.0, pay_time=\\d+, remark=o1, role_id=r1, role_name=Hero, role_level=1, service_id=7, "
                + "service_name=S7\\} -> unpaid"));
        assertTrue(Launch.log(APP).contains("支付上报失败unpaid"));
        List<String> lua = Launch.log("Lua");
        assertEquals("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=116,cancel = true});", lua.get(lua.size() - 1));
    }

    @Test
    public void gameShopTopUpOpensRechargeWindow() {
        // Type 1 opens a top-up dialog instead of a store; its positive button opens the recharge
        // window in Lua after idling.
        CommonSDK_Utils.openGameShop("1");
        assertEquals(asList("init", "open Store"), Launch.log("GMStore"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertEquals(asList("local gameWindows=require'GameWindows';gameWindows:openWindow('recharge',{pagetype = 'info'});"),
                Launch.log("Lua"));
    }

    @Test
    public void gameShopTypesPickTheStore() {
        // Types 2, 3 and 4 open GMStore, SuperDiscount and ResourcesStore, type 9 opens nothing,
        // and the store is only initialised once.
        for (String type : new String[] {"2", "3", "4", "9"}) {
            CommonSDK_Utils.openGameShop(type);
        }
        assertEquals(asList("init", "open GMStore", "open SuperDiscount", "open ResourcesStore"), Launch.log("GMStore"));
    }

    @Test
    public void lifecycleReachesSdk() {
        ZuoYaoJi activity = app.get();
        // One chain covers pause, stop, restart, start, resume and newIntent, so each one is
        // forwarded to the SDK.
        app.pause().stop().restart().start().resume().newIntent(new Intent("next"));
        activity.onConfigurationChanged(new Configuration());
        app.saveInstanceState(new Bundle()).restoreInstanceState(new Bundle());
        // These are called directly because the controller does not deliver results; both must
        // still reach the SDK.
        activity.onActivityResult(5, 0, null);
        activity.onRequestPermissionsResult(99, new String[0], new int[0]);
        app.pause().stop().destroy();
        for (String call : new String[] {"creat", "start", "resume", "pause", "stop", "restart", "newIntent",
                "configurationChanged", "save_instance_state", "restore_instance_state", "Result",
                "RequestPermissionsResult", "destroy"}) {
            // Each callback only needs to be forwarded at least once.
            assertFalse(call, sdkCalls("activity_" + call).isEmpty());
        }
    }

    @Test
    public void backKeyOpensExitDialogAndCancelKeepsGame() {
        ZuoYaoJi activity = app.get();
        // Pressing back calls EndGame and shows an exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, sdkCalls("EndGame").size());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the dialog must leave the game running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // A held-key repeat and a key release are both ignored, so EndGame stays at one call.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, sdkCalls("EndGame").size());
    }
}
