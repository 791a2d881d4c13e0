/*
 * Reports game start, login, enter-game and error events to an HTTP endpoint as signed form posts.
 * Device details are read from SystemUtils into static fields once, when the class loads.
 * SendLogin, SendEnterGame and GameErrorData store their arguments and post what 101, 102 or 108
 * to mainHandler. The methods ending in 2 read those fields, build the parameter string, sign it
 * and send it with AsynHttpUtils. SendGameStart posts directly and is the method that sets
 * mainHandler, so it must run before the other three.
 */
package com.veldevel.zone;

import android.net.Uri;
import android.os.Message;
import android.util.Log;

public class GameSendDataPT {

    /**
     * Base URL put in front of each endpoint name below. It is not final, so it can be changed
     * before a post.
     */
    static public String STARTNETBASIC = "https://resource.example/fs/";
	static public final String STARTNETWORK = "collect_init";
	static public final String LOGINNETWORK = "collect_login_register";
	static public final String ENTERGAMENETWORK = "collect_enter_game";
	static public final String COPYCHANGENETWORK = "push_equipment_info.php";
	static public final String LVCHANGENETWORK = "push_equipment_info.php";
	static public final String USERACTIONNETWORK = "push_equipment_info.php";
	static public final String RECHANGENETWORK = "push_equipment_info.php";
	static public final String ERRORNETWORK = "collect_error_msg";
	static public final String SATFFCHANGENETWORK = "push_equipment_info.php";
	static public final String POWERCHANGENETWORK = "push_equipment_info.php";
	static public final String GAMELANGUAGE = "CN";
	//需要App公用参数
    public static String udid = SystemUtils.getAndroidID();
	public static String deviceModel = SystemUtils.getPhoneModel();
	public static String deviceCPU = SystemUtils.getDeviceCPU();
	public static String accountNumber = SystemUtils.getNativePhoneNumber();
	public static String androidVersion = SystemUtils.getSystemVersion();
	public static String channelname = SystemUtils.getJson("channel");
	public static String ipaddress = SystemUtils.getIP();
	public static String deviceMemory = SystemUtils.getAvailMemory();
	public static String timestamp = SystemUtils.getTimestamp();
	public static String wifiname = SystemUtils.getWifiName();
	public static String androidid = SystemUtils.getDeviceID();

	/**
	 * Written by GameErrorData and read by GameErrorData2.
	 */
	public static String errfrm = "";
	public static String errstr = "";
	
	/**
	 * Written by SendLogin and SendEnterGame. Until SendLogin runs, later posts send an empty
	 * value such as uid=.
	 */
	public static String playerUid= "";
	public static String serverId= "";
	public static String playerId= "";
	
	/**
	 * In this class only SendGameStart assigns it. While it is null, SendLogin, SendEnterGame and
	 * GameErrorData throw NullPointerException on sendMessage.
	 */
	public static NewGameHandler mainHandler = null;
	/*
	 * 发送游戏启动事件
	 * 
	 */
    static public void SendGameStart(NewGameHandler mainh){
	   mainHandler = mainh;
	   // Keys are in alphabetical order. Values are URL-encoded; the md5 sign covers the string
	   // with them decoded, so adding, reordering or changing a parameter changes the sign.
	   String param = "androidid=" + Uri.encode(androidid) + "&channel=" +Uri.encode(channelname) 
			   		+ "&cpu="+Uri.encode(deviceCPU) + "&device_id="+Uri.encode(udid) 
					+ "&device_model=" + Uri.encode(deviceModel)
					+ "&ip=" + Uri.encode(ipaddress) + "&memory=" + Uri.encode(deviceMemory)
					+ "&mobile=" + Uri.encode(accountNumber)
					+ "&platform=android"
					+ "&sys_version=" + Uri.encode(androidVersion)
					+ "&timestamp=" + Uri.encode(timestamp)
					+ "&wifiname=" + Uri.encode(wifiname);
		// The hash is taken before &sign is appended, so the sign does not cover itself. For
		// example, a wifiname of my wifi is posted as my%20wifi but hashed as my wifi.
		String sign = SystemUtils.md5(Uri.decode(param));
		param = param + "&sign=" + sign;
	    Log.d("http----","http----    "+"SendGameStart   "+param);
	    // The callback only logs the response, and nothing else reacts to it.
	    AsynHttpUtils.post(STARTNETBASIC +STARTNETWORK, param,
				   new AsynHttpUtils.Callback(){
					@Override
					public void onResponse(String response) {
						Log.d("httpresponse", "httpresponse----------  " +response);
					}
			   		
				  });
    }
    
    /*
     * 发送用户登录事件
     * uid = "" 用户ID
     */
    static public void SendLogin(String uid){
    	playerUid = uid;
    	Message msg = new Message();
    	// playerUid keeps the uid for SendLogin2 and for the later enter-game and error posts.
    	msg.what = 101;
    	mainHandler.sendMessage(msg);
     }
    
    static public void SendLogin2(){
     	/*
     	 * uid = "" 用户ID
     	 */
  	   String param = "androidid=" + Uri.encode(androidid) + "&channel=" +Uri.encode(channelname) 
  			   		+ "&cpu="+Uri.encode(deviceCPU) + "&device_id="+Uri.encode(udid) 
  					+ "&device_model=" + Uri.encode(deviceModel)
  					+ "&ip=" + Uri.encode(ipaddress) + "&memory=" + Uri.encode(deviceMemory)
  					+ "&mobile=" + Uri.encode(accountNumber)
  					+ "&platform=android"
  					+ "&sys_version=" + Uri.encode(androidVersion)
  					+ "&timestamp=" + Uri.encode(timestamp)
  					+ "&uid="+Uri.encode(playerUid)
  					+ "&wifiname=" + Uri.encode(wifiname);
  		// Uses the same fields as SendGameStart, with uid added between timestamp and wifiname so
  		// the keys stay alphabetical.
  		String sign = SystemUtils.md5(Uri.decode(param));
  		param = param + "&sign=" + sign;
  	    Log.d("http----","http----    "+"SendLogin    "+param);
  	    AsynHttpUtils.post(STARTNETBASIC +LOGINNETWORK, param,
  				   new AsynHttpUtils.Callback(){
  					@Override
  					public void onResponse(String response) {
  						Log.d("httpresponse", "httpresponse----------   " +response);
  					}
  			   		
  				  });
    }

    /*
     * 发送进（重）入游戏事件
     * server = "1" 区服ＩＤ
     * rid = "" 角色ＩＤ
     */
    static public void SendEnterGame(String server, String rid){
    	// Stores server and rid for SendEnterGame2 and GameErrorData2, then posts what = 102.
    	serverId = server;
    	playerId = rid;
    	Message msg = new Message();
    	msg.what = 102;
    	mainHandler.sendMessage(msg);
     }
    static public void SendEnterGame2(){
     	/*
     	 * server = "1" 区服ＩＤ
     	 * rid = "" 角色ＩＤ
     	 */
  	   String param = "androidid=" + Uri.encode(androidid) + "&channel=" +Uri.encode(channelname) 
  			   		+ "&cpu="+Uri.encode(deviceCPU) + "&device_id="+Uri.encode(udid) 
  					+ "&device_model=" + Uri.encode(deviceModel)
  					+ "&ip=" + Uri.encode(ipaddress) + "&memory=" + Uri.encode(deviceMemory)
  					+ "&mobile=" + Uri.encode(accountNumber)
  					+ "&platform=android"
  					+ "&rid=" + Uri.encode(playerId)
  					+ "&server="+Uri.encode(serverId)
  					+ "&sys_version=" + Uri.encode(androidVersion)
  					+ "&timestamp=" + Uri.encode(timestamp)
  					+ "&uid="+Uri.encode(playerUid)
  					+ "&wifiname=" + Uri.encode(wifiname);
  		// rid and server sit between platform and sys_version, and uid sits before wifiname. All
  		// three come from the last SendLogin and SendEnterGame calls and are empty if those never
  		// ran.
  		String sign = SystemUtils.md5(Uri.decode(param));
  		param = param + "&sign=" + sign;
  	    Log.d("http----","http----    "+"SendEnterGame     "+param);
  	    AsynHttpUtils.post(STARTNETBASIC +ENTERGAMENETWORK, param,
  				   new AsynHttpUtils.Callback(){
  					@Override
  					public void onResponse(String response) {
  						Log.d("httpresponse", "httpresponse----------   " +response);
  					}
  			   		
  				  });
    }
    
    /*
     * 发送充值事件
     */
    static public void SendRecharge(String oid,String payType,String payNum){
    	
     }
    
    /*
     * 发送副本变动（主角闯关）
     */
    static public void SendcopyLevelChange(String type,String num){
    	
     }
    
    /*
     * 玩家等级变化事件
     */
    static public void SenduserLevelChange(String level,String exp,String exp_rate){
    	
     }
    
    /*
     * 玩家人物属性点变化事件
     */
    static public void SendSatffChange(String type,String levelChange,String si,String se){
    	
     }
    
    /*
     * 玩家能量值变化事件
     */
    static public void SendPowerChange(String AreaID,String PowerChange){
    	
     }
    /*
     * 发送用户操作事件
     */
    static public void SendUserAction(String subtype,String num,String si){
     }
    
    /*
     * 发送退出游戏事件，游戏玩家登出
     * 参数为空
     */
    
    static public void SendQuit(){
    	
     }
	
    /*
     * 发送错误信息，
     * type="" errorID 
     * msg = "" 错误具体信息
     */
    static public void GameErrorData(String type,String msg){
    	// Only one error is held at a time. A second call before GameErrorData2 runs overwrites
    	// both errfrm and errstr.
    	errfrm = type;
    	errstr = msg;
    	Message message = new Message();
    	message.what = 108;
    	mainHandler.sendMessage(message);
 	   }
    static public void GameErrorData2(){
  	   /*
  	    * type="" errorID 
  	    * msg = "" 错误具体信息
   		*/
    	String param = "androidid=" + Uri.encode(androidid) + "&channel=" +Uri.encode(channelname) 
 			   		+ "&cpu="+Uri.encode(deviceCPU) + "&device_id="+Uri.encode(udid) 
 					+ "&device_model=" + Uri.encode(deviceModel)
 					+ "&ip=" + Uri.encode(ipaddress) + "&memory=" + Uri.encode(deviceMemory)
 					+ "&mobile=" + Uri.encode(accountNumber)
 					+ "&msg=" + Uri.encode(errstr)
 					+ "&platform=android" 					
 					+ "&rid=" + Uri.encode(playerId)
 					+ "&server="+Uri.encode(serverId)					
 					+ "&sys_version=" + Uri.encode(androidVersion)
 					+ "&timestamp=" + Uri.encode(timestamp)
 					+ "&type=" + Uri.encode(errfrm)
 					+ "&uid="+Uri.encode(playerUid)
 					+ "&wifiname=" + Uri.encode(wifiname);
 		// msg and type join the enter-game fields in their alphabetical places. A message
 		// containing & or = is posted encoded but hashed in raw form.
 		String sign = SystemUtils.md5(Uri.decode(param));
 		param = param + "&sign=" + sign;
 	    Log.d("http----","http----    "+"HANDLER_SendErrorData     "+param);
 	    AsynHttpUtils.post(STARTNETBASIC +ERRORNETWORK, param,
 				   new AsynHttpUtils.Callback(){
 					@Override
 					public void onResponse(String response) {
 						Log.d("httpresponse", "httpresponse----------   " +response);
 					}
 				  });
     }

}
