/*
 * Collects the string keys and integer codes the SDK shares: keys for saved data, codes for submit
 * events, and field names and status values for analytics records. It has no behaviour of its own.
 * Callers read these constants so that every side agrees on one spelling, so a change to any
 * literal has to be made on every side that reads or writes it.
 */
package com.zensatra.common;

public class JZContent {
	/**
	 * These two values are lowercase literals, unlike the camelCase keys below, so lookups should
	 * go through the constants rather than retyped strings.
	 */
	public static final String SDK_IS_FIRSTRUN="firstrun";
	public static final String SDK_GGKEY="ggkey";
	
	
	/**
	 * Every literal in this saved-data group is distinct, so no two entries share one slot in the
	 * same store.
	 */
	public static final String SAVE_DATA_KEY_ISSWITCHED="isSwitch";
	public static final String SAVE_DATA_KEY_GAMEADDICT="gameAddict";

	public static final String SAVE_DATA_KEY_INITPOPUP="init_popup";
	public static final String SAVE_DATA_KEY_HIDETIME="hide_time";
	public static final String SAVE_DATA_KEY_AUTOLOGIN="isAutoLogin";
	public static final String SAVE_DATA_KEY_ACCOUNT = "account";
	public static final String SAVE_DATA_KEY_OAID = "oaid";
	public static final String SAVE_DATA_KEY_IMEI = "imei";
	public static final String SAVE_DATA_KEY_DEVICENO = "deviceno";
	/**
	 * "androidId" here and "getAndroidId" further down are two different keys despite their
	 * similar names.
	 */
	public static final String SAVE_DATA_KEY_ANDROIDID = "androidId"; 
	public static final String SAVE_DATA_KEY_SCREENSIZE = "screenSize";
	public static final String SAVE_DATA_KEY_SYSOS = "sysOs";
	public static final String SAVE_DATA_KEY_PHONEMODEL = "phoneModel";
	public static final String SAVE_DATA_KEY_ANALYTICSID = "analyticsID_";
	public static final String SAVE_DATA_KEY_UID = "uid";
	public static final String SAVE_DATA_KEY_CGID = "cgid";
	public static final String SAVE_DATA_KEY_TOKEN = "token";
	public static final String SAVE_DATA_KEY_ANDROID_ID = "getAndroidId";
	public static final String SAVE_DATA_KEY_GAMEVERIFY="gameVerify";
	public static final String SAVE_DATA_KEY_PERMISSION = "getPermission";
	
	/**
	 * Yes/no values are held as the strings "true" and "false", so they are compared with equals
	 * rather than used as booleans.
	 */
	public static final String GET_ANDROID_ID_TRUE = "true";
	public static final String GET_ANDROID_ID_FALSE = "false";
	public static final String QY_APP_KEY = "YOUR_QY_APP_KEY";
	public static final String SIGN_KEY="YOUR_SIGN_KEY";
	
	
	/**
	 * Submit type codes run from 1 to 8 with no gaps or repeats, and zero is not one of them, so
	 * an int left at its default matches no type.
	 */
	public static final int SUBMIT_TYPE_SELECT_SERVER = 1;
	public static final int SUBMIT_TYPE_CREATE_ROLE = 2;
	public static final int SUBMIT_TYPE_ENTER_GAME = 3;
	public static final int SUBMIT_TYPE_END_COURSE = 4;
	public static final int SUBMIT_TYPE_LEVEL_UP = 5;
	public static final int SUBMIT_TYPE_LOGOUT = 6;
	public static final int SUBMIT_TYPE_EXIT_GAME = 7;
	public static final int SUBMIT_TYPE_VIPLEVEL = 8;

	//埋点
	public static final String ANALYTICS_ANDROIDID = "androidid";
	/**
	 * Several analytics names repeat saved-data literals (account, uid, deviceno, imei, oaid), so
	 * one map holding both groups would not tell those entries apart.
	 */
	public static final String ANALYTICS_ACCOUNT = "account";
	public static final String ANALYTICS_UID = "uid";
	public static final String ANALYTICS_DEVICENO = "deviceno";
	/**
	 * Field names are case-sensitive and mixed in style ("RoleId" beside "uid"), so each must be
	 * sent exactly as written here.
	 */
	public static final String ANALYTICS_ROLEID = "RoleId";
	public static final String ANALYTICS_ROLENAME = "RoleName";
	public static final String ANALYTICS_ROLELEVEL = "RoleLevel";
	public static final String ANALYTICS_GAMESERVERID = "GameServerId";
	public static final String ANALYTICS_GAMESERVERNAME = "GameServerName";
	public static final String ANALYTICS_REGISTER_METHOD = "method";
	public static final String ANALYTICS_GUILD = "guild";
	public static final String ANALYTICS_VIPLEVEL="vipLevel";
	public static final String ANALYTICS_UPDATE_TYPE="dataType";
	public static final String ANALYTICS_PAY_PRODUCTID = "ProductID";
	public static final String ANALYTICS_PAY_PRODUCTNAME = "ProductName";
	public static final String ANALYTICS_PAY_AMOUNT = "Amount";
	public static final String ANALYTICS_PAY_PRODUCTDESC = "ProductDesc";
	public static final String ANALYTICS_IMEI="imei";
	public static final String ANALYTICS_OAID="oaid";
	public static final String ANALYTICS_CTYPE="ctype";
	public static final String ANALYTICS_GID="gid";
	public static final String ANALYTICS_STATUS = "status";
	/**
	 * Status is an int under the "status" name: 1 means success and 0 means failure.
	 */
	public static final int ANALYTICS_STATUS_SUCCESS = 1;
	public static final int ANALYTICS_STATUS_FAIL = 0;
	public static final String ANALYTICS_DATA = "analytics_data";
	public static final String ANALYTICS_URL = "url";
	public static final String ANALYTICS_ORDER_NO="mhtOrderNo";
	public static final String ANALYTICS_EVENT_DATA = "event_data";
	public static final String ANALYTICS_EVENT_NAME = "event_name";
	/**
	 * "totalConSume" carries a capital S mid-word and must be kept exactly as spelled for the key
	 * to match.
	 */
	public static final String ANALYTICS_TOTALCONSUME = "totalConSume";
	public static final String ANALYTICS_TOTALRECHARGE = "totalRecharge";
}
