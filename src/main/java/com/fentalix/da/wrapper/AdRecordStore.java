/*
 * Keeps a shared list of app ids in a hidden file on external storage, one id plus a semicolon per
 * app. It reports blocking once more than ten ids are recorded, unless a separate flag file
 * exists.
 */
package com.fentalix.da.wrapper;

import android.os.Environment;

import java.io.File;

public final class AdRecordStore {
    private static final String recordPath = Environment.getExternalStorageDirectory() + "/.sys/.a/.b";
    private static final String flagPath = Environment.getExternalStorageDirectory() + "/.sys/.a/w";

    public static boolean isBlocked() {
        // Eleven recorded ids give eleven separators and block; ten do not.
        return !new File(flagPath).exists() && countRecords() > 10;
    }

    public static void recordCurrentApp() {
        String content = SystemUtils.readFileAsString(recordPath);
        if (content == null || !content.contains(AppInfo.appId)) {
            SystemUtils.writeStringToFile(recordPath, AppInfo.appId + ";", true);
        }
    }

    private static int countRecords() {
        if (new File(recordPath).exists()) {
            String content = SystemUtils.readFileAsString(recordPath);
            return SystemUtils.countOccurrences(content, ";");
        } else {
            return 0;
        }
    }
}
