/*
 * Plain holder for one plugin entry, filled through its setters. The fields with getters
 * (className, instance, needInit, initName, initNeedContext and needApplication) are what
 * PlatformBaseWrapper and ExitGameRunnable read to choose the class to call, the named instance,
 * the init method and whether the plugin gets Application events.
 */
package com.solvimex.sdkkit.framework.mw.entity;

/**
 * One plugin of sdkkit_plugins.xml: its class, the static factory that gives its instance and how
 * it is initialised.
 */
public class PluginEntry {
	private String id;
	private String className;
	private String method;
	/**
	 * Name passed to ReflectManager for init calls and for calls made with withInstance.
	 */
	private String instance;
	private String channel;
	private String label;
	/**
	 * When true, PlatformBaseWrapper.init initialises this plugin through initName.
	 */
	private boolean needInit;
	private String initName;
	/**
	 * Passed to ReflectManager with both init and exitGame calls.
	 */
	private boolean initNeedContext;
	private boolean needLifeCycle;
	/**
	 * When true, the plugin receives the Application events sent by invokeAppMethod.
	 */
	private boolean needApplication;

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isNeedInit() {
		return needInit;
	}

	public void setNeedInit(boolean needInit) {
		this.needInit = needInit;
	}

	public String getInitName() {
		return initName;
	}

	public void setInitName(String initName) {
		this.initName = initName;
	}

	public boolean isInitNeedContext() {
		return initNeedContext;
	}

	public void setInitNeedContext(boolean initNeedContext) {
		this.initNeedContext = initNeedContext;
	}

	public void setNeedLifeCycle(boolean needLifeCycle) {
		this.needLifeCycle = needLifeCycle;
	}

	public boolean isNeedApplication() {
		return needApplication;
	}

	public void setNeedApplication(boolean needApplication) {
		this.needApplication = needApplication;
	}
}
