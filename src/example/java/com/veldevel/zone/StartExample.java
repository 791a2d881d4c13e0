/*
 * Runs one whole game session under Robolectric and prints what happens, so the flow can be
 * watched rather than asserted. It builds ZuoYaoJi, aims GameSendDataPT at a local CollectServer,
 * and starts the activity. It then replays the sign-in, role, enter-game and recharge calls in the
 * order the Lua side makes them. The main looper is idled between steps because those calls only
 * queue work on it.
 */
package com.veldevel.zone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import collect.CollectServer;
import com.supersdk.presenter.SuperHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here, with the collection server stand-in on
 * 127.0.0.1, then makes a few of the Lua side's calls. The log (Lua chunks, SDK stand-in answers)
 * and the server's records are printed. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Sends captured log lines to the console, so the Lua chunks and SDK answers appear in the
        // test output.
        ShadowLog.stream = System.out;
        CollectServer server = new CollectServer();
        ActivityController<ZuoYaoJi> app = Robolectric.buildActivity(ZuoYaoJi.class);
        // Must be set before setup, because GameSendDataPT reads the device through gActivity when
        // it first loads.
        AndroidUtils.gActivity = app.get();
        // Also set before setup, so the start event sent during launch goes to the local server.
        GameSendDataPT.STARTNETBASIC = server.base();
        app.setup();
        // Takes the record of the game-start event that setup sent.
        server.next(GameSendDataPT.STARTNETWORK);

        // The user at the SDK's sign-in screen, then the Lua side's calls.
        SuperHelper.geApi().userSignsIn("{\"super_user_id\":\"42\",\"token\":\"t1\",\"birthday\":\"2000-01-01\",\"auth\":1}");
        CommonSDK_Utils.Login();
        GameSendDataPT.SendLogin("42");
        // Runs the queued Login2 and SendLogin2 work (messages 1 and 101), which produces the
        // LoginCB chunk and the login post.
        shadowOf(Looper.getMainLooper()).idle();
        CommonSDK_Utils.CreateRole("");
        CommonSDK_Utils.UserInformationAllData("Hero", "r1", "1", 7, "S7", "2", "100", "a", "b", "900");
        GameSendDataPT.SendEnterGame("7", "r1");
        CommonSDK_Utils.RechargeAllData("o1", 6.0f, "Gems", "u", "e1", "p1", "", "", "", "", "", "");
        // Runs the queued role report, enter-game post and recharge, so that the server records
        // read below exist.
        shadowOf(Looper.getMainLooper()).idle();
        server.next(GameSendDataPT.LOGINNETWORK);
        server.next(GameSendDataPT.ENTERGAMENETWORK);
        server.stop();
    }
}
