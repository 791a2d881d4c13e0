// Stand-in for the GM store SDK: there is no store server, so a store is a dialog titled with its
// name whose one button is the top-up button.
package com.qipa.gmsupersdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.qipa.gmsupersdk.constant.FunctionType;

public class GMHelper {
    private static final GMHelper api = new GMHelper();

    public static void init(Activity activity) {
        Log.d("GMStore", "init");
    }

    public static GMHelper geApi() {
        return api;
    }

    /** Opens the default store. */
    public void openGMStore(Activity activity, IGmTopupListen listen) {
        show(activity, "Store", listen);
    }

    public void openGMStore(FunctionType type, Activity activity, IGmTopupListen listen) {
        show(activity, type.name(), listen);
    }

    private void show(Activity activity, String store, IGmTopupListen listen) {
        Log.d("GMStore", "open " + store);
        new AlertDialog.Builder(activity)
                .setTitle(store)
                .setPositiveButton("充值", (dialog, which) -> listen.onTopupClick())
                .show();
    }
}
