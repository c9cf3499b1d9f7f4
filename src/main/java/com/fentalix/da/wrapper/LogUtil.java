/*
 * Logging wrappers that all use one tag and prefix the message with obj's simple class name. obj
 * must be non-null, and passing "" gives a "String--" prefix.
 */
package com.fentalix.da.wrapper;

public final class LogUtil {
	private static String logTag = "ww-ad";

	public static void i(Object obj, String msg) {
		android.util.Log.i(logTag, obj.getClass().getSimpleName()
				+ "--" + msg);
	}

	public static void e(Object obj, String msg) {
		android.util.Log.e(logTag,obj.getClass().getSimpleName() + "--" + msg);
	}

	private static void d(Object obj, String msg) {
		android.util.Log.d(logTag,obj.getClass().getSimpleName() + "--" + msg);
	}

	public static void w(Object obj, String msg) {
		android.util.Log.w(logTag,obj.getClass().getSimpleName() + "--" + msg);
	}
}
