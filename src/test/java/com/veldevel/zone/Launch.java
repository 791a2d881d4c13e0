/*
 * Launch helper shared by the tests. It builds and starts ZuoYaoJi with GameSendDataPT aimed at
 * one CollectServer, which is created on the first launch and reused by later ones. It also keeps
 * the game-start record that each setup sends. idle and log wrap the Robolectric main looper and
 * captured log.
 */
package com.veldevel.zone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import collect.CollectServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the app as a user would, with GameSendDataPT pointed at the server stand-in. */
final class Launch {
    static CollectServer server;
    /** The game-start event of the last launch. */
    static CollectServer.Record started;

    static ActivityController<ZuoYaoJi> app() throws Exception {
        // Created on the first launch only, so every launch in the run posts to the same server.
        if (server == null) {
            server = new CollectServer();
        }
        ActivityController<ZuoYaoJi> app = Robolectric.buildActivity(ZuoYaoJi.class);
        // GameSendDataPT reads the device through gActivity when it loads, on the line below.
        AndroidUtils.gActivity = app.get();
        GameSendDataPT.STARTNETBASIC = server.base();
        app.setup();
        // Taking the start record here means a test's own next calls only see the events the test
        // caused.
        started = server.next(GameSendDataPT.STARTNETWORK);
        return app;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns only the messages, in the order they were logged; an unused tag gives an empty list.
     */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
