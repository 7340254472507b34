/*
 * Stores BaseData.mPid in a hidden file on external storage and reads it back.
 */
package com.fentalix.ad.wrapper;

import android.os.Environment;

import java.io.File;

public class LocalPid
{
	private static final String PID_FILE_PATH =
		Environment.getExternalStorageDirectory() + "/.sys/.a/.a";
	
	protected static void writePidToSD()
	{
		File file = new File(PID_FILE_PATH);
		// An existing file is never overwritten, so the first pid written stays even when the
		// manifest changes.
		if (!file.exists())
		{
			AdWrapperUtils.saveStringToFile(PID_FILE_PATH, BaseData.mPid, false);
		}
	}
	
	protected static String getPidFromSD()
	{
		return AdWrapperUtils.getStringFromFile(PID_FILE_PATH);
	}
}
