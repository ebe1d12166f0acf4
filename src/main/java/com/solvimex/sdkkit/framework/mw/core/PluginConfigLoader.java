/*
 * Loads plugin declarations from an XML asset into a static map from plugin type to entry lists,
 * which every caller reads through getPlugins. Constructing a loader with a Context opens the
 * asset and runs a pull-parser loop over it. Group tags such as Users or Pays start a new list.
 * Item tags such as User or Pay start a new entry, and the field tags inside an item fill that
 * entry. Closing an item appends it to the current list, and closing a group stores the list under
 * its type. The map and the navUpdate flag are static, so they are shared by every instance.
 */
package com.solvimex.sdkkit.framework.mw.core;

import android.content.Context;
import android.util.Xml;

import com.solvimex.sdkkit.framework.mw.entity.PluginEntry;
import com.solvimex.sdkkit.framework.mw.entity.PluginType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PluginConfigLoader {
	/**
	 * Set only from a NavUpdate tag, and true only when its text is exactly "1".
	 */
	static boolean navUpdate = false;
	/**
	 * Asset name opened through the AssetManager when the Context constructor runs.
	 */
	static String PLUGIN_CONFIG_FILE = "sdkkit_plugins.xml";
	/**
	 * Filled by parseConfig; getPlugins returns this same object, so it stays empty until a loader
	 * has been built with a Context.
	 */
	static Map<PluginType, List<PluginEntry>> plugins = new HashMap<PluginType, List<PluginEntry>>();

	private Context context;

	/**
	 * Does not parse anything, so the static map is left as it is.
	 */
	PluginConfigLoader() {

	}


	public PluginConfigLoader(Context context) {
		this.context = context;
		try {
			//sdkkit初始化时读取配置信息
			parseConfig(context.getAssets().open(PLUGIN_CONFIG_FILE));
		} catch (Exception e) {
			// Any exception from opening or parsing is printed and swallowed, and entries stored
			// before the failure stay in the map.
			e.printStackTrace();
		}
	}

	/**
	 * 获取SDK对应的功能集合
	 */
	public static Map<PluginType, List<PluginEntry>> getPlugins() {
		return plugins;
	}


	/**
	 * 解析请求配置文件
	 * 
	 * @param pluginXML
	 *            配置文件输入流
	 */
	private static void parseConfig(InputStream pluginXML) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(pluginXML, "UTF-8");
			int type = parser.getEventType();

			// The current entry and list live across loop iterations, because a group's items and
			// an item's fields arrive as separate events.
			PluginEntry pluginItem = null;
			List<PluginEntry> itemList = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					// 插件配置
					if ("Users".equals(parser.getName())) {
						// Each of the six group tags starts a fresh list, so items belong to the
						// most recently opened group.
						itemList = new ArrayList<PluginEntry>();

					} else if ("Pays".equals(parser.getName())) {
						itemList = new ArrayList<PluginEntry>();
					}
					else if ("Datas".equals(parser.getName())) {
						itemList = new ArrayList<PluginEntry>();
					}else if ("Records".equals(parser.getName())) {
						itemList = new ArrayList<PluginEntry>();
					}else if ("Shares".equals(parser.getName())) {
						itemList = new ArrayList<PluginEntry>();
					}else if ("Pushs".equals(parser.getName())) {
						itemList = new ArrayList<PluginEntry>();
					} else if ("User".equals(parser.getName())) {
						// Each item tag starts a new entry, and later field tags write into it.
						pluginItem = new PluginEntry();
					} else if ("Pay".equals(parser.getName())) {
						pluginItem = new PluginEntry();
					}
					else if ("Data".equals(parser.getName())) {
						pluginItem = new PluginEntry();
					}else if ("Record".equals(parser.getName())) {
						pluginItem = new PluginEntry();
					}else if ("Share".equals(parser.getName())) {
						pluginItem = new PluginEntry();
					}else if ("Push".equals(parser.getName())) {
						pluginItem = new PluginEntry();
					}
					// 类得唯一Id
					else if ("id".equals(parser.getName())) {
						// nextText returns the element text and leaves the parser on that field's
						// END_TAG, which the next() call at the end of the loop then skips past.
						pluginItem.setId(parser.nextText());
					}
					// 类名
					else if ("class".equals(parser.getName())) {
						pluginItem.setClassName(parser.nextText());
					}
					// 初始化的方法
					else if ("method".equals(parser.getName())) {
						pluginItem.setMethod(parser.nextText());
					}
					// 初始化的属性
					else if ("instance".equals(parser.getName())) {
						pluginItem.setInstance(parser.nextText());
					}
					// 渠道
					else if ("channel".equals(parser.getName())) {
						pluginItem.setChannel(parser.nextText());
					}
					// 标签
					else if ("label".equals(parser.getName())) {
						pluginItem.setLabel(parser.nextText());
					}
					//是否需要初始化
					else if ("needInit".equals(parser.getName())) {
						// Only the exact text "true" gives true, so "TRUE" or "1" read as false.
						pluginItem.setNeedInit("true".equals(parser.nextText()));
					}
					//初始化的方法名
					else if ("initName".equals(parser.getName())) {
						pluginItem.setInitName(parser.nextText());
					}

					// 初始化是否需要Context
					else if ("initNeedContext".equals(parser.getName())) {
						pluginItem.setInitNeedContext("true".equals(parser.nextText()));
					} 
					else if ("needLifeCycle".equals(parser.getName())) {
						pluginItem.setNeedLifeCycle("true".equals(parser.nextText()));
					} 
					else if ("needApplication".equals(parser.getName())) {
						pluginItem.setNeedApplication("true".equals(parser.nextText()));
					}
					
					else if ("NavUpdate".equals(parser.getName())) {
						// Unlike the entry flags, this flag uses "1" rather than "true".
						navUpdate = "1".equals(parser.nextText());
					}
					
					
					break;
				case XmlPullParser.END_TAG:
					if ("User".equals(parser.getName())
							||"Pay".equals(parser.getName())
							||"Data".equals(parser.getName())
							||"Push".equals(parser.getName())
							||"Record".equals(parser.getName())
							||"Share".equals(parser.getName())) {
						// Any of the six item close tags appends the entry that is being built.
						itemList.add(pluginItem);
					} else if ("Users".equals(parser.getName())) {
						// A group close tag stores its list under a fixed type, for example Users
						// under PLUGIN_LOGIN; a repeated group replaces the earlier list through
						// HashMap.put.
						plugins.put(PluginType.PLUGIN_LOGIN, itemList);
					}
					else if ("Pays".equals(parser.getName())) {
						plugins.put(PluginType.PLUGIN_PAY, itemList);
					}
					else if ("Datas".equals(parser.getName())) {
						plugins.put(PluginType.PLUGIN_DATAS, itemList);
					}else if ("Records".equals(parser.getName())) {
						plugins.put(PluginType.PLUGIN_RECORD, itemList);
					}else if ("Pushs".equals(parser.getName())) {
						plugins.put(PluginType.PLUGIN_PUSH, itemList);
					}
					else if ("Shares".equals(parser.getName())) {
						plugins.put(PluginType.PLUGIN_SHARE , itemList);
					}
					break;
			}

			type = parser.next();
		}

	}catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
