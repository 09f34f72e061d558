/*
 * Wraps android.util.Log, using the given class's simple name as the tag. Every method writes only
 * while the shared debugEnabled flag is true.
 */
package controls;

import android.util.Log;

import com.talvovo.microphone.MyApplication;

public class Logger {
	
	public final String tag;
	/**
	 * The flag is static, so each new Logger sets it from MyApplication.DEBUG for all instances.
	 */
	public static boolean debugEnabled;
	public Logger(Class<?> clazz){
         this.tag = clazz.getSimpleName();
         debugEnabled = MyApplication.DEBUG;
	}
	
	public void logVerbose(String msg){
		if (debugEnabled) {
		      Log.v(tag, msg);		
		}
	}
	public void logDebug(String msg){
		if (debugEnabled) {
		      Log.d(tag, msg);		
		}
	}
	public void logWarning(String msg){
		if (debugEnabled) {
		      Log.w(tag, msg);		
		}
	}
	public void logInfo(String msg){
		if (debugEnabled) {
		      Log.i(tag, msg);		
		}
	}
	public void logError(String msg){
		if (debugEnabled) {
		      Log.e(tag, msg);		
		}
	}
	public void logException(String msg, Throwable t){
		if (debugEnabled) {
		      Log.e(tag, msg, t);		
		}
	}
	/**
	 * Prints to standard error through printStackTrace instead of through Log with the tag.
	 */
	public void logStackTrace(Throwable t){
		if (debugEnabled) {
		      t.printStackTrace();		
		}
	}
}
