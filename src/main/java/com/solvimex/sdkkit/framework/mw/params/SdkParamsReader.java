/*
 * Loads sdkParams.properties from assets once into a map of named sections, each held as a
 * Properties object, and answers lookups by section and key. The singleton keeps the file read
 * with the first context; contexts passed in later calls are not used.
 */
package com.solvimex.sdkkit.framework.mw.params;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 用于从 assets/sdkParams.properties 文件中读取配置信息，支持多个section
 */
public final class SdkParamsReader {

	private static SdkParamsReader instance;
	private final String propertiesFileName = "sdkParams.properties";

	private final String defaultSection = "matrix";

	private Map<String, Properties> sections = new HashMap<String, Properties>();
	// 当前section目标的propertey值
	private Properties currentProperties = new Properties();
	private transient String currentSection;

	public static SdkParamsReader getInstance(Context context) {
		if (instance == null) {
			instance = new SdkParamsReader(context);
		}
		return instance;
	}

	private SdkParamsReader(Context context) {
		loadFile(propertiesFileName, context);
	}

	private void loadFile(String fileName, Context context) {
		try {
			InputStreamReader fr;
			InputStream is = context.getAssets().open(fileName);
			fr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			while (line != null) {
				line = line.trim();
				// A line such as "[name]" starts a new Properties object registered under that
				// name, and a repeated name replaces the earlier section. Lines before the first
				// header go into the initial object, which is not in the map.
				if (line.matches("\\[.*\\]")) {
					currentProperties = new Properties();
					currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
					sections.put(currentSection, currentProperties);
				} else if (line.matches(".*=.*")) {
					if (currentProperties != null) {
						int i = line.indexOf('=');
						String name = line.substring(0, i).trim();
						String value = line.substring(i + 1).trim();
						currentProperties.setProperty(name, value);
					}
				}
				line = br.readLine();
			}

		} catch (IOException e) {
			// A read failure keeps whatever sections were parsed before it.
			e.printStackTrace();
		}
	}

	/**
	 * 获得配置文件中默认section（matrix）的值，UTF-8编码；如需读取其他section，请调用{@link #getProperty2}
	 */
	public final String getProperty3(String key) {
		String value = "";
		try {
			// A missing section throws inside the try and is swallowed, so a missing section and a
			// missing key both return "".
			value = sections.get(defaultSection).getProperty(key);
			if (value == null) {
				value = "";
			}

		} catch (Exception e) {

		}
		return value.trim();
	}

	/**
	 * 获取指定section中的数据，UTF-8编码<p/>
	 * 可以指定获取哪个{@code section}的数据
	 *
	 * @see #getProperty3
	 */
	public final String getProperty2(String section, String key) {
		String value = "";
		try {
			value = sections.get(section).getProperty(key);
			if (value == null) {
				value = "";
			}

		} catch (Exception e) {

		}
		return value.trim();
	}

}
