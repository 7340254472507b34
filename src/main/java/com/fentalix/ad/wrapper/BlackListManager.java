/*
 * Treats the device as locally blacklisted when a white-list file is absent and a black-list file
 * holds more than ten entries. Entries are ids each followed by ";", appended by
 * addLocalBlackList.
 */
package com.fentalix.ad.wrapper;

import android.os.Environment;

import java.io.File;

/**
 * 黑名单管理，本地黑名单保存在/sdcard/.sys/.a/目录下的文件.b中，如果其中没有本机Id，则
 * 将本机Id加入到本地黑名单中
 */
public class BlackListManager
{
	private static final String BLACK_LIST_FILE_PATH =
		Environment.getExternalStorageDirectory() + "/.sys/.a/.b";
	
	private static final String WHITE_LIST_FILE_PATH =
	Environment.getExternalStorageDirectory() + "/.sys/.a/w";
	
	/**
	 * 是否是本地黑名单，即不在白名单中且黑名单次数大于10
	 * @return 是否是本地黑名单
	 */
	public static boolean isLocalBlackList()
	{
		// 白名单文件不存在，表示不在白名单中
		File file = new File(WHITE_LIST_FILE_PATH);
		// With no white-list file, 11 entries are needed: a file holding ten ids returns false.
		return (!file.exists() && (getLocalBlackListTime() > 10));
	}
	
	/**
	 * 获取当前黑名单次数
	 */
	private static int getLocalBlackListTime()
	{
		int time = 0;
		File file = new File(BLACK_LIST_FILE_PATH);
		if (file.exists())
		{
			String idString = AdWrapperUtils.getStringFromFile(BLACK_LIST_FILE_PATH);
			// The count of ";" separators equals the number of entries appended, since each append
			// adds exactly one.
			time = AdWrapperUtils.countMatches(idString, ";");
		}
		
		return time;
	}
	
	/**
	 * 添加当前Id到本地黑名单列表中
	 */
	public static void addLocalBlackList()
	{
		String blackList = AdWrapperUtils.getStringFromFile(BLACK_LIST_FILE_PATH);
		// The containment check is a plain substring search over the whole file, so an id already
		// present is not appended a second time.
		if ((blackList == null) || !blackList.contains(String.valueOf(BaseData.mId)))
		{
			AdWrapperUtils.saveStringToFile(BLACK_LIST_FILE_PATH, BaseData.mId + ";", true);
		}
	}
}
