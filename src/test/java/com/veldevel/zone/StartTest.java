/*
 * Launches ZuoYaoJi through Launch under Robolectric and checks what start-up leaves: a start post
 * with a valid sign naming the channel, the SDK init flag, portrait orientation, keep-screen-on
 * and the SuperSDK activity_creat log.
 */
package com.veldevel.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchPostsGameStartAndInitsSdk() throws Exception {
        // Reset first so the getIsinit check can pass only if this launch ran the init.
        CommonSDK_Utils.isInited = false;
        ZuoYaoJi activity = Launch.app().get();

        assertTrue(Launch.started.signOk);
        // The ampersands on both sides require channel to be a middle field whose whole value is
        // veldevel.
        assertTrue(Launch.started.body.contains("&channel=veldevel&"));
        assertTrue(CommonSDK_Utils.getIsinit());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(Launch.log("SuperSDK").contains("activity_creat"));
    }
}
