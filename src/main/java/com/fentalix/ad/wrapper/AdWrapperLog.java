/*
 * Sends messages to android.util.Log under the single tag "ww-ad", each prefixed with the simple
 * class name of the given object plus "--". A null object throws NullPointerException.
 */
package com.fentalix.ad.wrapper;

import android.util.Log;

public class AdWrapperLog {
	/** 默认的TAG */
	public static final String TAG = "ww-ad";

	public static void d(Object object, String msg) {
		String className = object.getClass().getSimpleName();
		Log.d(TAG, className + "--" + msg);
	}

	public static void i(Object object, String msg) {
		String className = object.getClass().getSimpleName();
		Log.i(TAG, className + "--" + msg);
	}

	public static void e(Object object, String msg) {
		String className = object.getClass().getSimpleName();
		Log.e(TAG, className + "--" + msg);
	}

	public static void w(Object object, String msg) {
		String className = object.getClass().getSimpleName();
		Log.w(TAG, className + "--" + msg);
	}

}
