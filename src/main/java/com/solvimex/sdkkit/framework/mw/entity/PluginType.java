package com.solvimex.sdkkit.framework.mw.entity;

/**
 * The plugin groups of sdkkit_plugins.xml, in the order they are initialised.
 */
public enum PluginType {
	PLUGIN_LOGIN, PLUGIN_PAY, PLUGIN_DATAS, PLUGIN_RECORD, PLUGIN_PUSH, PLUGIN_SHARE
}
