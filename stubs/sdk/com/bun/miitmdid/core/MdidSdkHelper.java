// Stand-in for the MSA OAID SDK: the device's OAID is the one the run gives it with setDeviceOaid;
// with none, the device does not support OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static String deviceOaid;

    public static void setDeviceOaid(String oaid) {
        deviceOaid = oaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        listener.OnSupport(oaid != null, () -> oaid);
        return 0;
    }
}
