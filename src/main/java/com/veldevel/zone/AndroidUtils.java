/*
 * Static helpers for the Android side of the game. They run Lua code through Cocos2dxHelper, read
 * network state from SystemUtils, and end or restart the process. RestartGame is the only method
 * here that reads gActivity, so gActivity must be set before it is called.
 */
package com.veldevel.zone;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AndroidUtils {

    public static Activity gActivity;

    /**
     * @param luacode desc:执行LuaCode           
     */  
    public static void excuteLuaCode(String luacode){
    	Cocos2dxHelper.excuteLuaCode(luacode);
    }

    public static void SystemExit(){
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void MiPush_setAlias(String alias){
    	Log.d("mipush","MiPushClient.setAlias " + alias);
    }

    public static void MiPush_subscribe(String tag){
    	Log.d("mipush","MiPushClient.subscribe " + tag);
    }
    //网络状态
    public static int networkSt = 0;

	public static int NetworkSt(){
		return SystemUtils.getNetworkSt();
    }
    /*
     * 重启游戏
     */
    public static void RestartGame(){
		Intent i = gActivity.getPackageManager().getLaunchIntentForPackage(gActivity.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		gActivity.startActivity(i);
		// The process is killed right after startActivity, so the relaunched app starts in a new
		// process with fresh static state.
		android.os.Process.killProcess(android.os.Process.myPid());
    
	}

}
