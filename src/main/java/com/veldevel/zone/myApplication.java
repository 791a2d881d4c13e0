/*
 * Application class on SuperApplication that starts Bugly crash reporting with default settings
 * when the process is created, and can tell whether it runs in the app's main process.
 */
package com.veldevel.zone;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.supersdk.application.SuperApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class myApplication extends SuperApplication {
	public static final String TAG = "com.veldevel.zone";
	private static ZuoYaoJi sMainActivity;

	@Override
	public void onCreate() {
		super.onCreate();


		CrashReport.initCrashReport(getApplicationContext());

	}

	/**
	 * Returns true only when the running-process list has an entry with this pid whose name equals
	 * the package name; a secondary process or no match gives false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
