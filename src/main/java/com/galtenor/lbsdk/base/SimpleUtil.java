/*
 * Static Android helpers. One checks whether external storage is mounted, one whether the active
 * network is connected, and one reads a local XML config file and picks a save path from it. The
 * config reader loads the whole file into a string and reparses it from memory with a pull parser.
 * It returns as soon as it meets a "ginfo" tag whose "savepath" attribute names an existing file
 * or directory. None of the methods keep state, so they can be called in any order.
 */
package com.galtenor.lbsdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleUtil {
	/**
	 * Compares with MEDIA_MOUNTED exactly, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) counts
	 * as no storage.
	 */
	public static boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns false for a null context and when there is no active network; otherwise it returns
	 * the active network's isConnected().
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * Reads the XML file at the given path and returns the "savepath" attribute
	 * of the first "ginfo" tag whose path exists, or null.
	 */
	public static String parseLocalConfig(String path) {
		String result = null;
		File xmlFile = new File(path);
		Log.d("SimpleUtil", "parseLocalConfig:" + path + " exists=" + xmlFile.exists());
		// A missing file skips all reading and returns null.
		if (xmlFile.exists()) {
			StringBuilder sb = new StringBuilder();
			try {
				InputStream is = new FileInputStream(xmlFile);
				byte[] buff = new byte[1024];
				int len = 0;
				// Each chunk is decoded as UTF-8 and appended; a read error stops reading, and
				// parsing goes on with whatever was read.
				while ((len = is.read(buff)) > 0) {
					sb.append(new String(buff, 0, len, "UTF-8"));
				}
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String xinfo = sb.toString();
			// An empty file ends here with null.
			if (xinfo == null || xinfo.length() == 0) {
				return result;
			}

			InputStream is = null;
			try {
				if (xinfo != null && !xinfo.trim().equals("")) {
					is = new ByteArrayInputStream(xinfo.getBytes());
				}
			} catch (Exception e3) {
				Log.d("SimpleUtil", "parseLocalConfig e" + e3);
				e3.printStackTrace();
				return result;
			}

			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				xmlPullParser.setInput(is, "UTF-8");
				int eventType = xmlPullParser.getEventType();
				// Only START_TAG events are acted on, and tag names match "ginfo" ignoring case.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String name = xmlPullParser.getName();
							if (name.equalsIgnoreCase("ginfo")) {
								String savePath = xmlPullParser.getAttributeValue(
										null, "savepath");
								if (savePath != null) {
									File saveFile = new File(savePath);
									// A ginfo tag whose path does not exist is passed over, and
									// the scan goes on to the next ginfo tag.
									if (saveFile.exists()) {
										result = savePath;
										return result;
									}
								}
							}
							break;
					}
					eventType = xmlPullParser.next();
				}
				is.close();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

}
