/*
 * Wraps android.util.Log behind static level checks and a per-call action flag set. Each public i,
 * e, d or v call first tests its own bit in the shared sLogLevel mask, then hands off to print
 * with FLAG_DEFAULT, and print's log step reaches Log through printLog. The sLogOn switch adds a
 * second gate inside printLog for debug and verbose output, and printJson turns JSON text into a
 * framed block of debug lines. All state is static, so settings made through setLogOn or
 * setLogLevel apply to every caller in the process.
 */
package com.zensatra.common.log;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JLog {

	public static final String TAG = "JLog";
	/**
	 * printJson uses this to join the header to the body and then to split the result back into
	 * separate lines.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Each level is a distinct single bit (2, 4, 16, 8), so levels combine with | and are tested
	 * with &. LOG_EVENT gates v, which writes at VERBOSE.
	 */
	public static final int LOG_ERROR = 0x02;
	public static final int LOG_INFO = 0x04;
	public static final int LOG_DEBUG = 0x10;
	public static final int LOG_EVENT = 0x08;
	
	/**
	 * Each action bit doubles the one before it: LOG 1, TOAST 2, DIALOG 4, SAVE 8, SUBMIT 16.
	 */
	public static final int FLAG_ACTION_LOG=0x01;
	public static final int FLAG_ACTION_TOAST=FLAG_ACTION_LOG<<1;
	public static final int FLAG_ACTION_DIALOG=FLAG_ACTION_TOAST<<1;
	public static final int FLAG_ACTION_SAVE=FLAG_ACTION_DIALOG<<1;
	public static final int FLAG_ACTION_SUBMIT=FLAG_ACTION_SAVE<<1;
	
	/**
	 * FLAG_DEFAULT is 1|16 = 17. print never tests the SUBMIT bit, so of this value only the log
	 * action takes effect.
	 */
	public static final int FLAG_DEFAULT=FLAG_ACTION_LOG|FLAG_ACTION_SUBMIT;
	
	private static boolean sLogOn = true;
	/**
	 * The mask starts with error and info only, so d and v print nothing until setLogOn(true) or
	 * setLogLevel adds their bits.
	 */
	private static int sLogLevel = LOG_ERROR|LOG_INFO;
	
	private static Context mContext;
	
	/**
	 * Turning on ORs in all four level bits. Turning off leaves sLogLevel unchanged, so d and v
	 * still pass their level check, but printLog then drops debug and verbose lines while info and
	 * error keep printing.
	 */
	public static void setLogOn(boolean on){
		sLogOn = on;
		if(sLogOn){
			setLogLevel(LOG_ERROR|LOG_INFO|LOG_DEBUG|LOG_EVENT);
		}
	}
	
	public static boolean getLogOn(){
		return sLogOn;
	}

	/**
	 * This only ORs bits in, so no call can clear a level once it is set. Example: starting from 6
	 * (ERROR|INFO), setLogLevel(LOG_DEBUG) gives 22.
	 */
	public static void setLogLevel(int level){
		sLogLevel |= level;
	}

	public static void setContext(Context context){
		mContext=context;
	}
	/**
	 * 普通调试
	 * @param tag 标识
	 * @param content 内容
	 */
	public static void i(String tag, String content){
		if((sLogLevel&LOG_INFO) !=0){
			print(tag, Log.INFO, content, FLAG_DEFAULT);
		}

		
	}
	
	public static void i(String tag, String content, Exception e){
		if((sLogLevel&LOG_INFO) !=0){
			print(tag, Log.INFO, content, FLAG_DEFAULT, e);
		}

	}
	/**
	 * 错误调试
	 * @param tag 标识
	 * @param content 内容
	 */
	public static void e(String tag, String content){
		if((sLogLevel&LOG_ERROR) !=0){
			print(tag, Log.ERROR, content, FLAG_DEFAULT);
		}
	}

	public static void e(String tag, String content, Exception e){
		if((sLogLevel&LOG_ERROR) !=0){
			print(tag, Log.ERROR, content, FLAG_DEFAULT, e);
		}
	}
	public static void d(String tag, String content){
		if((sLogLevel&LOG_DEBUG) !=0){
			print(tag, Log.DEBUG, content, FLAG_DEFAULT);
		}
		
	}
	
	public static void d(String tag, String content, Exception e){
		if((sLogLevel&LOG_DEBUG) !=0){
			print(tag, Log.DEBUG, content, FLAG_DEFAULT, e);
		}

	}

	public static void v(String tag, String content){
		if((sLogLevel&LOG_EVENT) !=0){
			print(tag, Log.VERBOSE, content, FLAG_DEFAULT);
		}
	}

	public static void v(String tag, String content, Exception e){
		if((sLogLevel&LOG_EVENT) !=0){
			print(tag, Log.VERBOSE, content, FLAG_DEFAULT, e);
		}
	}
	
	/**
	 * Runs each action whose bit is set in flag, in the fixed order dialog, save, toast, then log.
	 * With FLAG_DEFAULT only the log step runs.
	 */
	public static void print(String tag, int logLevel, String content, int flag){
		if((flag&FLAG_ACTION_DIALOG)!=0){
			show(content);
		}
		
		if((flag&FLAG_ACTION_SAVE)!=0){
			save(tag, logLevel, content, null);
		}
		
		if((flag&FLAG_ACTION_TOAST)!=0){
			toast(content);
		}
		
		if((flag&FLAG_ACTION_LOG)!=0){
			printLog(tag, logLevel, content);
		}
	}
	
	/**
	 * Same dispatch as the four-argument print, but it passes e on to save and printLog so the
	 * throwable is logged with the message.
	 */
	public static void print(String tag, int logLevel, String content, int flag, Exception e){
		if((flag&FLAG_ACTION_DIALOG)!=0){
			show(content);
		}
		
		if((flag&FLAG_ACTION_SAVE)!=0){
			save(tag, logLevel, content, e);
		}
		
		if((flag&FLAG_ACTION_TOAST)!=0){
			toast(content);
		}
		
		if((flag&FLAG_ACTION_LOG)!=0){
			printLog(tag, logLevel, content, e);
		}
	}
	
	/**
	 * dont't call this method
	 * @param tag
	 * @param logLevel
	 * @param content
	 */
	private final static void printLog(String tag, int logLevel, String content){
		// DEBUG and VERBOSE are written only while sLogOn is true. ERROR, INFO and WARN ignore
		// that switch, and any other priority, such as Log.ASSERT, is dropped without output.
		switch (logLevel) {
		case Log.ERROR:
			Log.e(tag, content);
			break;
		case Log.DEBUG:
			if(sLogOn){
				Log.d(tag, content);
			}
			break;
		case Log.INFO:
			Log.i(tag, content);
			break;
		case Log.VERBOSE:
			if(sLogOn){
				Log.v(tag, content);
			}
			break;
		case Log.WARN:
			Log.w(tag, content);
			break;
		default:
			break;
		}
	}

	/**
	 * dont't call this method
	 * @param tag
	 * @param logLevel
	 * @param content
	 */
	private final static void printLog(String tag, int logLevel, String content, Exception e){
		// Mirrors the switch above but adds the throwable to each Log call.
		switch (logLevel) {
			case Log.ERROR:
				Log.e(tag, content, e);
				break;
			case Log.DEBUG:
				if(sLogOn){
					Log.d(tag, content, e);
				}
				break;
			case Log.INFO:
				Log.i(tag, content, e);
				break;
			case Log.VERBOSE:
				if(sLogOn){
					Log.v(tag, content, e);
				}
				break;
			case Log.WARN:
				Log.w(tag, content, e);
				break;
			default:
				break;
		}
	}
	private final static void save(String tag, int level, String content, Exception e){
	}
	
	private final static void show(String content){
	}
	
	private final static void toast(Object content){
	}

	/**
	 * Writes one of two fixed separator lines straight through Log.d, skipping both sLogLevel and
	 * sLogOn. printJson calls this with true before the body and with false after it.
	 */
	public static void printLine(String tag, boolean isTop) {
		if (isTop) {
			Log.d(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
		} else {
			Log.d(tag, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
		}
	}

	/**
	 * Does nothing unless sLogOn is true. It first logs msg raw through d, which still needs
	 * LOG_DEBUG. When msg starts with { or [, it re-renders the text with a four-space indent;
	 * text that fails to parse, or starts with anything else, is kept as it is. A null msg throws
	 * NullPointerException at startsWith.
	 */
	public static void printJson(String tag, String msg, String headString) {
		if(sLogOn) {
			d(tag, msg);
			String message;
			try {
				if (msg.startsWith("{")) {
					JSONObject jsonObject = new JSONObject(msg);
					message = jsonObject.toString(4);
				} else if (msg.startsWith("[")) {
					JSONArray jsonArray = new JSONArray(msg);
					message = jsonArray.toString(4);
				} else {
					message = msg;
				}
			} catch (JSONException e) {
				message = msg;
			}
			printLine(tag, true);
			// The header becomes the first line, then the text is split on LINE_SEPARATOR so each
			// line gets its own prefixed entry. For headString "Resp" and msg {"a":1} that makes
			// four entries: Resp, the opening brace, the indented member and the closing brace.
			message = headString + LINE_SEPARATOR + message;
			String[] lines = message.split(LINE_SEPARATOR);
			for (String line : lines) {
				// These lines go through Log.d directly, so like the borders they bypass
				// sLogLevel.
				Log.d(tag, "\u2551 " + line);
			}
			printLine(tag, false);
		}
	}


}
