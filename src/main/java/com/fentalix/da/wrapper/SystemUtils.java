/*
 * Besides the static helpers, an instance built with an engine and a Context serves as the
 * positive-button Callback in DialogHelper.showConfiguredDialog. DialogHelper sizes its dialogs
 * with getScreenWidth, and LocalConfigStore uses the file read and write helpers. The static
 * methods share no state with the two instance fields, and their failures come back as null or
 * false rather than thrown.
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

/**
 * Static utilities, plus a Callback instance that opens the offers screen through the engine. Only
 * the two-argument constructor gives execute a non-null engine.
 */
@SuppressWarnings("unused")
public class SystemUtils implements Callback{
	
	public static int countOccurrences(String markup, String tag) {
		if (markup == null || markup.length() == 0)
			return 0;
		if (tag == null || tag.length() == 0)
			return 0;

		int count = 0;
		int ini = 0;
		while (true) {
			// Counts non-overlapping hits: "abab" with "ab" matches at 0, then at 2, giving 2.
			// Null or empty arguments return 0 before the loop, which an empty tag would never
			// leave.
			ini = markup.indexOf(tag, ini);
			if (ini == -1)
				break;
			else {
				count++;
				ini += tag.length();
			}
		}
		return count;
	}
	
	private DaEngine engine;
	private Context context;
	
	SystemUtils(DaEngine engine, Context context){
		this.engine = engine;
		this.context = context;
	}
	
	public SystemUtils() {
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
				// An absent string value falls back to getInt, which gives 0 when there is no int
				// either. So the result is "0" rather than null, and null comes only from an
				// exception.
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
			// Missing parent directories and the file itself are created first. The method returns
			// true only when both the write and the close succeed.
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

	public static int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return manager.getDefaultDisplay().getWidth();
	}

	public static InputStream openUrlStream(String stringUrl) {
		InputStream is = null;
		URL url;
		try {
			// A malformed URL or an I/O failure is printed and yields null, so callers must
			// null-check the stream.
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

	/**
	 * Uses the engine from the two-argument constructor to open offers with the stored Context.
	 */
	@Override
	public final void execute() {
		engine.showOffers(context);
	}
	
}
