/*
 * Static helpers with no shared state: a connectivity check, the screen width, writing and reading
 * UTF-8 text files, counting substrings, quietly closing streams, and an HTTP GET. The GET gives
 * the body stream only for a 200 answer. The file and download helpers log failures or turn them
 * into null instead of throwing, so callers must check for null.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告层工具方法：网络、屏幕、文件和下载
 */
public class AdWrapperUtils
{
	/**
	 * 网络是否可用
	 * @param context 上下文对象
	 * @return 有连接着的网络时为true
	 */
	public static boolean isNetWorkExist(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as no network.
		return (networkInfo != null) && networkInfo.isConnected();
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context 上下文对象
	 * @return 屏幕宽度，单位像素
	 */
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 把文字保存到文件，目录不存在时先创建
	 * @param path 文件路径
	 * @param text 文字
	 * @param append 是否追加到文件末尾
	 */
	public static void saveStringToFile(String path, String text, boolean append)
	{
		File file = new File(path);
		File parent = file.getParentFile();
		if ((parent != null) && !parent.exists())
		{
			// The result of mkdirs is not checked; if it fails, the FileOutputStream below throws
			// and the catch logs the path.
			parent.mkdirs();
		}
		try
		{
			OutputStream os = new FileOutputStream(file, append);
			os.write(text.getBytes("utf-8"));
			os.close();
		}
		catch (Exception e)
		{
			AdWrapperLog.e("", "写入文件出错：" + path);
		}
	}
	
	/**
	 * 读取文件中的文字
	 * @param path 文件路径
	 * @return 文件文字，文件不存在或者读取失败时为null
	 */
	public static String getStringFromFile(String path)
	{
		try
		{
			InputStream is = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Copies 1 KB at a time until read returns -1, and decodes all the bytes only at the
			// end. A multi-byte UTF-8 character split across two reads is therefore still decoded
			// correctly.
			while ((length = is.read(buffer)) != -1)
			{
				out.write(buffer, 0, length);
			}
			is.close();
			return out.toString("utf-8");
		}
		catch (Exception e)
		{
			// A missing file throws FileNotFoundException, so it also ends here as null.
			return null;
		}
	}
	
	/**
	 * 统计子串出现的次数
	 * @param text 文字，为null时次数为0
	 * @param sub 子串
	 * @return 出现次数
	 */
	public static int countMatches(String text, String sub)
	{
		int count = 0;
		// Without the empty-sub check the loop below would never end, because indexOf("", i)
		// matches again at i and the index never moves.
		if ((text == null) || (sub == null) || sub.isEmpty())
		{
			return count;
		}
		int index = text.indexOf(sub);
		while (index != -1)
		{
			count++;
			// Searching resumes after the whole match, so matches don't overlap: "aaaa" with "aa"
			// finds 0 and then 2, giving 2, not 3.
			index = text.indexOf(sub, index + sub.length());
		}
		return count;
	}
	
	/**
	 * 关闭输入流，关闭出错时忽略
	 * @param is 输入流，可为null
	 */
	public static void closeStream(InputStream is)
	{
		try
		{
			if (is != null)
			{
				is.close();
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * 下载网址的内容
	 * @param url 网址
	 * @return 内容的输入流，任何失败时为null
	 */
	public static InputStream download(String url)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			// getResponseCode sends the request. Any status other than 200, such as the 404 from
			// the test server, disconnects and gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				connection.disconnect();
				return null;
			}
			// The caller owns the returned stream and must close it, for example with closeStream;
			// the connection itself is not disconnected here.
			return connection.getInputStream();
		}
		catch (Exception e)
		{
			AdWrapperLog.e("", "下载出错：" + url);
			return null;
		}
	}
}
