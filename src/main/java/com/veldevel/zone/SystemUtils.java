/*
 * Gathers device, network and app facts as plain strings or numbers that callers put straight into
 * reports. Every reader goes through AndroidUtils.gActivity, so it must be set before the first
 * call. Most readers turn a null, a missing value or a refused permission into "" instead of
 * throwing. oaid is shared static state that other code fills in, and md5 is the one method that
 * can throw.
 */
package com.veldevel.zone;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Scanner;

/**
 * Device and app facts, read through AndroidUtils.gActivity. A value the phone does not give, or
 * that needs a permission not yet granted, is "".
 */
public class SystemUtils {

    /**
     * Starts as "" and is assigned elsewhere; the tests show it restored from saved preferences or
     * replaced by the device's value.
     */
    public static String oaid = "";

    private static Context context() {
        // With gActivity still null, every reader that needs a context fails with a
        // NullPointerException.
        return AndroidUtils.gActivity;
    }

    /** 0 no network, 1 wifi, 2 mobile. */
    public static int getNetworkSt() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network at all and a network that is still connecting both give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Other types, such as ethernet, also report 0, so 0 does not strictly mean offline.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }

    public static String getAndroidID() {
        return orEmpty(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getPhoneModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getDeviceCPU() {
        // The first ABI is the device's preferred one, for example "arm64-v8a"; an empty list
        // gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getNativePhoneNumber() {
        try {
            return orEmpty(telephony().getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceID() {
        try {
            return orEmpty(telephony().getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSystemVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    /** A value from the settings file assets/config.json; "" when it or the key is missing. */
    public static String getJson(String key) {
        try (InputStream in = context().getAssets().open("config.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // An empty file, bad JSON or a missing file all throw and end as "". optString turns a
            // number or boolean value into its text.
            return new JSONObject(scanner.hasNext() ? scanner.next() : "").optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** The first IPv4 address that is not loopback. */
    public static String getIP() {
        try {
            // A null list of interfaces makes Collections.list throw, and that is caught below as
            // well.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped. With two networks, the answer is
                    // whichever comes first in the system's order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface to read
        }
        return "";
    }

    /** Available memory in MB. */
    public static String getAvailMemory() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Integer division floors the value: 1610612736 bytes gives "1536", and any amount under
        // 1048576 bytes gives "0".
        return String.valueOf(mi.availMem / (1024 * 1024));
    }

    /** Seconds since the epoch. */
    public static String getTimestamp() {
        // Whole seconds, with the milliseconds dropped, for example 1700000000999 ms becomes
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getWifiName() {
        WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The system returns UNKNOWN_SSID when the name is hidden, for example when there is no
        // Wi-Fi or the location permission is missing.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // Names can come wrapped in double quotes, so a network reported with quotes around Home
        // becomes Home; quotes inside the name are removed too.
        return ssid.replace("\"", "");
    }

    /** Lowercase hex md5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x prints a negative byte unsigned, so -1 becomes "ff" and 10 becomes "0a",
                // always giving 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Java, so the checked exceptions are only
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
