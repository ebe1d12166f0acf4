package lyn.com.sdklib;

import android.content.pm.ApplicationInfo;

/**
 * Reads manifest meta-data values as text.
 */
public class Metaes {
    /**
     * Returns null when the key is missing; numbers come back as their text.
     */
    public static String getString(ApplicationInfo appInfo, String key) {
        Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
