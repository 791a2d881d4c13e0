/*
 * Moves calls from the Lua side onto the main looper. A caller sends a Message whose what picks
 * the action. For a pay or a user-info call, obj also carries the arguments as a PayMessage or
 * UserInfoMessage. handleMessage unpacks these and calls the matching ...2 method on
 * CommonSDK_Utils or GameSendDataPT, so that work runs on the main thread in the order it was
 * sent. A what value with no case is ignored.
 */
package com.veldevel.zone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the SDK and analytics calls that the Lua side posts, on the main thread.
 */
public class NewGameHandler extends Handler {

    public NewGameHandler(Activity activity) {
        // Using the activity's main looper makes every message run on the UI thread, whichever
        // thread sent it.
        super(activity.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // These codes must match the ones the senders use: 1 to 4 drive the SDK, while 101, 102
        // and 108 send the login, enter-game and error events.
        switch (msg.what) {
            case 1:
                CommonSDK_Utils.Login2();
                break;
            case 2: {
                // Assumes the sender put a PayMessage in obj for code 2; anything else throws
                // ClassCastException on the main thread.
                PayMessage p = (PayMessage) msg.obj;
                CommonSDK_Utils.RechargeAllData2(p.orderid, p.payamount, p.ext, p.url, p.ext1, p.pid,
                        p.ext2, p.ext3, p.ext4, p.ext5, p.ext6, p.ext7);
                break;
            }
            case 3: {
                // The constructor takes roleName before roleId, but this call passes roleId first;
                // keep the two orders apart when adding a field.
                UserInfoMessage u = (UserInfoMessage) msg.obj;
                CommonSDK_Utils.UserInformationAllData2(u.roleId, u.roleName, u.roleLv, u.serverId,
                        u.serverName, u.vip, u.gold, u.ext1, u.ext2, u.ext3);
                break;
            }
            case 4:
                CommonSDK_Utils.ChangeUser2();
                break;
            case 101:
                GameSendDataPT.SendLogin2();
                break;
            case 102:
                GameSendDataPT.SendEnterGame2();
                break;
            case 108:
                GameSendDataPT.GameErrorData2();
                break;
        }
    }

    /**
     * An immutable bundle of the arguments of one user-info call, so they can cross threads inside
     * a Message; only serverId is a number.
     */
    public static class UserInfoMessage {
        final String roleName, roleId, roleLv, serverName, vip, gold, ext1, ext2, ext3;
        final int serverId;

        public UserInfoMessage(String roleName, String roleId, String roleLv, int serverId,
                String serverName, String vip, String gold, String ext1, String ext2, String ext3) {
            this.roleName = roleName;
            this.roleId = roleId;
            this.roleLv = roleLv;
            this.serverId = serverId;
            this.serverName = serverName;
            this.vip = vip;
            this.gold = gold;
            this.ext1 = ext1;
            this.ext2 = ext2;
            this.ext3 = ext3;
        }
    }

    /**
     * An immutable bundle of the arguments of one recharge call. The amount stays a float, and
     * every other value is passed on unchanged.
     */
    public static class PayMessage {
        final String orderid, ext, url, ext1, pid, ext2, ext3, ext4, ext5, ext6, ext7;
        final float payamount;

        public PayMessage(String orderid, float payamount, String ext, String url, String ext1,
                String pid, String ext2, String ext3, String ext4, String ext5, String ext6,
                String ext7) {
            this.orderid = orderid;
            this.payamount = payamount;
            this.ext = ext;
            this.url = url;
            this.ext1 = ext1;
            this.pid = pid;
            this.ext2 = ext2;
            this.ext3 = ext3;
            this.ext4 = ext4;
            this.ext5 = ext5;
            this.ext6 = ext6;
            this.ext7 = ext7;
        }
    }
}
