/*
 * Stateless static helpers for an Android app. They count substring hits, read a manifest
 * meta-data value as text, read and write whole text files, check connectivity, read the screen
 * width and open a URL's content stream. Each method stands alone and shares no state with the
 * others, and failures mostly come back as null or false rather than as exceptions.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public final class AppUtils {
	public static int countOccurrences(String markup, String tag) {
		// Null or empty input gives 0. The empty-tag check also keeps the loop finite, because
		// indexOf with an empty tag keeps returning the same index and ini would never advance.
		if (markup == null || markup.length() == 0)
			return 0;
		if (tag == null || tag.length() == 0)
			return 0;

		int count = 0;
		int ini = 0;
		while (true) {
			ini = markup.indexOf(tag, ini);
			if (ini == -1)
				break;
			else {
				count++;
				// Jumping past the whole match counts non-overlapping hits. For example, "aaaa"
				// with tag "aa" finds index 0, jumps to 2, finds 2, jumps to 4, then stops with a
				// count of 2.
				ini += tag.length();
			}
		}
		return count;
	}
	
	public static String getMetaDataValue(Context context, String name) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			value = applicationInfo.metaData.getString(name);
			if (value == null) {
				// If there is no string value, the code falls back to Bundle.getInt, which gives 0
				// when there is no int either. So an absent key returns "0" rather than null, and
				// null comes only from an exception.
				value = Integer.toString(applicationInfo.metaData.getInt(name));
			}
		} catch (Exception e) {
			return null;
		}
		return value.toString();
	}

	public static String readFileAsString(String filePath) {
		String result = null;
		try {
			FileInputStream fis = new FileInputStream(filePath);
			// The buffer is sized from available() and filled by a single read, then decoded as
			// UTF-8; any failure leaves result null.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean writeStringToFile(String filePath, String content,
			boolean append) {
		boolean result = false;
		FileWriter fw = null;
		try {
			File file = new File(filePath);
			File dir = new File(file.getParent());
			// Parent directories and the file are created only when the file is missing; append
			// then decides whether existing content is kept.
			if (!file.exists()) {
				dir.mkdirs();
				file.createNewFile();
			}
			fw = new FileWriter(filePath, append);
			fw.write(content);
			fw.close();
			result = true;
		} catch (IOException e) {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {
				}
			}
		}
		return result;
	}
	
	
	public static int getScreenWidth(Context context){
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return manager.getDefaultDisplay().getWidth();
	}
	
	private static InputStream openUrlStream(String stringUrl) {
		InputStream is = null;
		URL url ;
		try {
			url = new URL(stringUrl);
			try {
				is = (InputStream) url.getContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return is;
	}
	
}
