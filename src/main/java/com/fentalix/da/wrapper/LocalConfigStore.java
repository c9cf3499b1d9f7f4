/*
 * Keeps AppInfo.appId in a hidden file under external storage. ensureConfigFile writes it only
 * when the file is absent, and readConfigFile returns the file's text or null.
 */
package com.fentalix.da.wrapper;

import android.os.Environment;

import java.io.File;

public final class LocalConfigStore {
	private static final String configFilePath = Environment.getExternalStorageDirectory()
		+"/.sys/.a/.a";
	
	protected static void ensureConfigFile(){
		if(!new File(configFilePath).exists()){
			SystemUtils.writeStringToFile(configFilePath, AppInfo.appId, false);
		}
	}
	
	private static String readConfigFile(){
		return SystemUtils.readFileAsString(configFilePath);
	}
}
