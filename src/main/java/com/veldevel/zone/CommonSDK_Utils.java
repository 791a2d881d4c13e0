/*
 * Connects the Lua game to the SDK's SuperHelper and GMHelper APIs through static methods and
 * shared static state. Login, ChangeUser, UserInformationAllData and RechargeAllData only post a
 * Message to mainHandler, with what set to 1, 4, 3 or 2. The methods with a 2 suffix make the SDK
 * calls. Results go back to Lua as snippets passed to AndroidUtils.excuteLuaCode. init must run
 * first, because it sets mainHandler and ACTIVITY and registers the logout listener. Role fields
 * stored by UserInformationAllData2 are read again by updateUserInfo and RechargeAllData2.
 */
package com.veldevel.zone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.qipa.gmsupersdk.base.GMHelper;
import com.qipa.gmsupersdk.base.IGmTopupListen;
import com.qipa.gmsupersdk.constant.FunctionType;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSDK_Utils {

    private static String TAG = "cocos2d-x ghqnxs----";
    /**
     * Becomes true only at the end of initCPInfo, after the logout listener is registered and
     * GMHelper is initialised. If either step throws, it stays false for getIsinit.
     */
    public static boolean isInited = false;
    public static String accountno;
    public static boolean isLogin = false; 
	public static Activity ACTIVITY;
	public static NewGameHandler mainHandler;
	
    public static void init(Activity activity, NewGameHandler handler) {
    	Log.d(TAG, TAG+"init");
    	mainHandler = handler;
    	ACTIVITY = activity;
    	// ACTIVITY must be assigned before this call, because initCPInfo passes it to
    	// GMHelper.init.
    	initCPInfo();
    }
	/*
     * sdk
     */  
    public static void initCPInfo(){
    	Log.d(TAG, TAG+"initCPInfo");
    	// When the SDK reports a logout, Logout tells Lua and resets the login and role flags. The
    	// two failure callbacks do nothing.
    	ZuoYaoJi.superHelper.register_logoutListen(new LogoutListen() {
				
			@Override
			public void logout_success(String userid) {
				// SDK
				CommonSDK_Utils.Logout();
			}
			
			@Override
			public void defeat(String reason) {
				
			}
			
			@Override
			public void logout_defeat(String reason) {
				
			}
		});
		
		GMHelper.init(ACTIVITY);
		
		isInited = true;
    }
	/*
     * sdk
     */
	public static boolean getIsinit(){
		Log.d(TAG, TAG+"isInited = "+isInited);
		return isInited;
    }
    /**
     * Makes no SDK call here. It posts what = 1 to mainHandler, which must already be set, or
     * sendMessage throws NullPointerException. The SDK login itself is in Login2.
     */
    public static void Login(){
    	Log.d(TAG, TAG+"Login1");
    	Message msg = new Message();
		msg.what = 1;
		mainHandler.sendMessage(msg);
    }
    
    public static void Login2(){
    	// Clearing these flags makes the next UserInformationAllData2 report enterserver again, so
    	// each login starts its own report sequence.
    	isNewRole = false;
    	submited = false;
    	Log.d(TAG, TAG+"Login2");

    	SuperHelper.geApi().login(new LoginListen() {
			
			@Override
			public void login_success(String json) {
				Log.e("登录成功", json);
				try {
					JSONObject reply = new JSONObject(json);
					// A missing user id or token throws JSONException. The error is only printed and
					// LoginCB is never called. Birthday and auth are only logged, so they may be missing.
					String super_user_id = reply.getString("super_user_id");
					String token = reply.getString("token");
					String birthday = reply.optString("birthday");
					int auth = reply.optInt("auth");
					Log.e("chenxs", super_user_id+"==="+token+"===birthday:"+birthday+"===auth:"+auth);
					// LoginCB receives an empty token, the SDK token as flag and the user id as
					// username. Lua therefore gets the token as its second argument and the user
					// id as its third.
					LoginCB("", token, super_user_id, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void login_defeat(String reason) {
				Log.e("登录失败", reason);
			}
			
			@Override
			public void defeat(String reason) {
				Log.e("登录失败", reason);
			}
		});
    }
    
    /**
     * Builds a Lua call with five quoted strings: token, flag, username, Build.VERSION.RELEASE and
     * state. Each value goes through luaEscape, so a quote or newline in a value stays inside its
     * Lua string literal instead of ending it.
     */
    public static void LoginCB(final String token,final String flag ,final String username,final String state){
    	Log.d(TAG, TAG+"loginCB");
    	AndroidUtils.excuteLuaCode(String.format("local uc=require'adpat_code.sdk.AndroidSDK_common';uc:LoginCB(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\");", luaEscape(token), luaEscape(flag), luaEscape(username), luaEscape(Build.VERSION.RELEASE), luaEscape(state)));
    }

    /**
     * Backslash, double quote and single quote get a backslash in front. Control characters and
     * DEL become a three-digit decimal escape. Example: a"b followed by a newline and 1 becomes
     * a\"b\0101. Lua reads at most three digits, so the fixed %03d width keeps the trailing 1 out
     * of the escape. A null value becomes the text null through String.valueOf.
     */
    private static String luaEscape(String value){
    	String s = String.valueOf(value);
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
    		if (c == '\\' || c == '"' || c == '\'') {
    			sb.append('\\').append(c);
    		} else if (c < 0x20 || c == 0x7f) {
    			sb.append(String.format("\\%03d", (int) c));
    		} else {
    			sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    public static void BtnChannelLogin(){
    	Log.d(TAG, TAG+"BtnChannelLogin");
    	Login();
    }
    
    public static void loginAccountSuc(String account){
    	Log.d(TAG, TAG+"loginAccountSuc uid："+account+" acconno"+accountno);
    }
    public static void ChangeUser(){
    	Log.d(TAG, TAG+"ChangeUser");
    	Message msg = new Message();
		msg.what = 4;
		mainHandler.sendMessage(msg);
    }
    
    public static void ChangeUser2(){
    	Log.d(TAG, TAG+"ChangeUser2");
    	
    }
    
    /**
     * Sends Lua a uiqueue response with type 999911, then clears isLogin, isNewRole and submited.
     * Unlike loginOutStatusRest, it leaves accountno unchanged.
     */
    public static void Logout(){
    	//让游戏退出
    	AndroidUtils.excuteLuaCode(String.format("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=999911});"));
    	isLogin = false;
    	isNewRole = false;
        submited = false;
    	Log.d(TAG, TAG+"Logout");
    }
    
    /**
     * Clears accountno, isLogin and submited but not isNewRole, so a pending CreateRole still
     * produces a createrole report on the next UserInformationAllData2.
     */
    public static void loginOutStatusRest(){
    	Log.d(TAG, TAG+"loginOutStatusRest");
    	accountno = "";
    	isLogin = false;
    	submited = false;
    }

    /**
     * Role state written by UserInformationAllData2 and read by updateUserInfo and
     * RechargeAllData2. Until the first write the strings are empty, so any report sent earlier
     * carries blank role and server fields.
     */
    public static boolean isNewRole = false;
    public static int beforeRoleLV = 0;
    public static int currentRoleLV = 0;
    public static String roleNames = "";
    public static String roleIds = "";
    public static String roleLvs = "";
    public static String vips = "";
    public static String serverIds = "";
    public static String serverNames = "";
    public static String golds = "";
    public static String ext1s = "";
    public static String ext2s = "";
    public static String ext3s = "";
    public static String orderid = "";
    public static float currencyAmount = 0f;
    public static boolean submited = false;
    
    public static void CreateRole(String roleInfo){
    	Log.d(TAG, TAG+"CreateRole");
    	
    	// Only sets the flag. The createrole report is sent on the next UserInformationAllData2,
    	// once the role fields are filled.
    	isNewRole = true;
    }
    
    public static void UserInformationAllData(String roleName,
    		String roleId,
    		String roleLv,
    		int serverId,
    		String serverName,
    		String vip,
    		String gold,
    		String ext1,
    		String ext2,
    		String ext3){
    	Log.d(TAG, TAG+"UserInformationAllData");
    	
    	// Passes the role data to mainHandler as a NewGameHandler.UserInfoMessage with what = 3
    	// and does not report anything here.
    	Message msg = new Message();
		msg.what = 3;
		msg.obj = new NewGameHandler.UserInfoMessage(roleName, roleId, roleLv, serverId, serverName, vip, gold, ext1, ext2, ext3);
		mainHandler.sendMessage(msg);
    	
    }
    
    public static void UserInformationAllData2(String roleId,
    		String roleName,
    		String roleLv,
    		int serverId,
    		String serverName,
    		String vip,
    		String gold,
    		String ext1,
    		String ext2,
    		String ext3){
    	Log.d(TAG, TAG+"UserInformationAllData2");
    	roleNames = roleName;
    	roleIds = roleId;
		roleLvs = roleLv;
		serverNames = serverName;
		serverIds = ""+serverId;
		vips = vip;
		golds = gold;
		ext1s = ext1;
		ext2s = ext2;
		ext3s = ext3;
		
		// Parsing happens after the fields are stored. A non-numeric or empty level throws
		// NumberFormatException, which leaves the new strings saved but sends no report.
		currentRoleLV = Integer.parseInt(roleLvs);
		
		// Example after a login with CreateRole called and level 4: createrole is sent, then
		// enterserver, and beforeRoleLV becomes 4. A later call at level 5 sends levelup and sets
		// beforeRoleLV to 5. A further call at level 5 or lower sends nothing.
		if(isNewRole){
			isNewRole = false;
			updateUserInfo("createrole");
		}
		
		if(!submited){
			submited = true;
			updateUserInfo("enterserver");
			
			beforeRoleLV = currentRoleLV;
			
		}else{
			if(currentRoleLV > beforeRoleLV){
				updateUserInfo("levelup");
				beforeRoleLV = currentRoleLV;
			}
		}
		
		isLogin = false;
		
    }
    
    /**
     * Sends a snapshot of the stored role fields to SuperHelper.geApi().setData, tagged with
     * role_type. ext3s is sent as the power value and experience is the constant "1". role_time is
     * the current time in milliseconds when the report is built. The listener only logs the
     * outcome.
     */
    public static void updateUserInfo(String role_type){
    	Log.d(TAG, TAG+"updateUserInfo submit type :"+role_type);
    	
    	GameInfor info = new GameInfor();
    	info.setService_name(serverNames);
		info.setService_id(serverIds);
		info.setRole_id(roleIds);
		info.setRole_name(roleNames);
		info.setRole_level(roleLvs);
		info.setDescribe("");
		info.setMoney(golds);
		info.setPower_value(ext3s);
		info.setExperience("1");
		//VIP等级
		info.setVip(vips);
		//联盟
		info.setPartyName("");
		//创建角色时间
		info.setRole_time(""+System.currentTimeMillis());
		
		GameInforListen infoListen = new GameInforListen() {
			
			@Override
			public void defeat(String reason) {
				Log.e(TAG, "角色上报失败"+reason);
			}
			
			@Override
			public void game_info_success(String result) {
				Log.e(TAG, "角色上报成功"+result);
			}
			
			@Override
			public void game_info_defeat(String reason) {
				Log.e(TAG, "角色上报失败"+reason);
			}
		};
		info.setRole_type(role_type);
		SuperHelper.geApi().setData(info, infoListen);
    }
   
 
    public static void RechargeAllData(String orderid,float payamount,String ext,String url
    		,String ext1,String pid,String ext2,String ext3,String ext4,String ext5,String ext6,String ext7){
    	Log.d(TAG, TAG+"RechargeAllData Pay orderid:"+orderid+" payamount:"+payamount+" goodsName:"+ext+" goodsDesc"+url);
    	Message msg = new Message();
		msg.what = 2;
		msg.obj = new NewGameHandler.PayMessage(orderid,payamount,ext,url,
				ext1,pid,ext2,ext3,ext4,ext5,ext6,ext7);
		mainHandler.sendMessage(msg);
    }
    
    public static void RechargeAllData2(String orderid,float payamount,String ext,String url
    		,String ext1,String pid,String ext2,String ext3,String ext4,String ext5,String ext6,String ext7){
    	Log.d(TAG, TAG+"RechargeAllData2 Pay orderid:"+orderid+" payamount:"+payamount+" goodsName:"+ext+" goodsDesc"+url);
    	// Builds a single-item SupersdkPay. ext is the goods name and pid the goods id, while
    	// orderid fills both the game order number and the remark. Role and server fields come
    	// from the last UserInformationAllData2 call.
    	SupersdkPay pay = new SupersdkPay();
		pay.setCount(1);
		pay.setGame_order_sn(orderid);
		pay.setGood_id(pid);
		pay.setGood_name(ext);
		pay.setMoney(payamount);
		pay.setPay_time(""+System.currentTimeMillis());
		//仅做记录，不需要与业务无关
		pay.setRemark(orderid);
		pay.setRole_id(roleIds);
		pay.setRole_name(roleNames);
		pay.setRole_level(roleLvs);
		pay.setService_id(serverIds);
		pay.setService_name(serverNames);
		SuperHelper.geApi().pay(pay, new PayListen() {
			
			@Override
			public void defeat(String reason) {
				Log.e(TAG, "支付上报失败"+reason);
			}
			
			@Override
			public void pay_success(String result) {
				Log.e(TAG, "支付上报成功"+result);
			}
			
			@Override
			public void pay_defeat(String reason) {
				Log.e(TAG, "支付上报失败"+reason);
			}
		});
    	// Runs as soon as pay() returns, not from the listener, so Lua's loading state is
    	// cancelled whatever the payment outcome.
    	CancelLoading();
    }
    
    
    public static void CancelLoading(){
    	Log.d(TAG, TAG+"CancelLoading");
    	AndroidUtils.excuteLuaCode(String.format("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=116,cancel = true});"));

    }
    
    public static void PostGift(String url){
    	Log.d(TAG, TAG+"PostGift");
    	
    }

    public static void openGameShop(final String type){
    	Log.d(TAG, TAG+"openGameShop type:"+type);
    	
    	// The work is posted with runOnUiThread, and type is read there, so a null type throws
    	// NullPointerException on the UI thread.
    	ACTIVITY.runOnUiThread(new Runnable() {
    		
			@Override
			public void run() {
				
				// Type "1" opens the default store with no FunctionType. "2", "3" and "4" select
				// GMStore, SuperDiscount and ResourcesStore, and any other value returns without
				// opening anything. In every store, a top-up click opens the Lua recharge window
				// in info mode.
				if(type.equals("1")){
					GMHelper.geApi().openGMStore(ACTIVITY, new IGmTopupListen() {

						@Override
						public void onTopupClick() {
							Log.d(TAG, TAG+"onTopupClick");
							AndroidUtils.excuteLuaCode(String.format("local gameWindows=require'GameWindows';gameWindows:openWindow('recharge',{pagetype = 'info'});"));
						}
					});
				}else{
					
					FunctionType ft = null;
					if(type.equals("2")){
						ft = FunctionType.GMStore;
					}else if(type.equals("3")){
						ft = FunctionType.SuperDiscount;
					}else if(type.equals("4")){
						ft = FunctionType.ResourcesStore;
					}
					if(ft == null) return;
			    	GMHelper.geApi().openGMStore(ft,ACTIVITY, new IGmTopupListen() {

						@Override
						public void onTopupClick() {
							Log.d(TAG, TAG+"onTopupClick");
							AndroidUtils.excuteLuaCode(String.format("local gameWindows=require'GameWindows';gameWindows:openWindow('recharge',{pagetype = 'info'});"));
						}
					});
				}
					
			}

		});
    }
    
    public static void SDKonStart(){
    	Log.d(TAG, TAG+"SDKonStart");
    	// Each SDK* method from here on forwards one Activity lifecycle event or callback to
    	// ZuoYaoJi.superHelper, passing its arguments unchanged.
    	ZuoYaoJi.superHelper.activity_start();
    }
    
    public static void SDKdestory(){
    	Log.d(TAG, TAG+"SDKdestory");
    	ZuoYaoJi.superHelper.activity_destroy();
    }
    
    public static void SDKonResume(){
    	Log.d(TAG, TAG+"SDKonResume");
    	ZuoYaoJi.superHelper.activity_resume();
    }
    
	public static void SDKonPause(){
		Log.d(TAG, TAG+"SDKonPause");
		ZuoYaoJi.superHelper.activity_pause();
    }
    
	public static void SDKonStop(){
		Log.d(TAG, TAG+"SDKonStop");
		ZuoYaoJi.superHelper.activity_stop();
    }
	
	public static void SDKonRestart(){
		Log.d(TAG, TAG+"SDKonRestart");
		ZuoYaoJi.superHelper.activity_restart();
    }
	
	public static void SDKonNewIntent(Intent intent){
		Log.d(TAG, TAG+"SDKonNewIntent");
		ZuoYaoJi.superHelper.activity_newIntent(intent);
    }
	
	public static void SDKonActivityResult(int requestCode,int resultCode,Intent data){
		Log.d(TAG, TAG+"SDKonActivityResult");
		ZuoYaoJi.superHelper.activity_Result(requestCode, resultCode, data);
    }
	
	public static void SDKonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.d(TAG, TAG+"SDKonRequestPermissionsResult");
		ZuoYaoJi.superHelper.activity_RequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
	public static void SDKonConfigurationChanged(Configuration config){
		Log.d(TAG, TAG+"SDKonConfigurationChanged");
		ZuoYaoJi.superHelper.activity_configurationChanged(config);
    }
	
	public static void sdkExit() {
		
		// Shows the SDK exit prompt through EndGame. Confirm finishes ACTIVITY and then ends the
		// VM with System.exit(0). Cancel leaves the game running.
		SuperHelper.geApi().EndGame(new LogoutGameListen() {
			//点击确定回调
			public void confirm() {
				CommonSDK_Utils.ACTIVITY.finish();
				System.exit(0);
			}
			//点击取消回调
			public void cancel() {
			}
		});
        
    }

	public static void LoginToken(String token) {
	}
	
}
