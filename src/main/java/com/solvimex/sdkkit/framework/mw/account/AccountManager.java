/*
 * Holds the logged-in account's ids, token and name, plus the game's current role and server, in
 * one shared instance. Fields start as empty strings and the role level as 0; they become null
 * only if a setter is given null. logined is the only login state: saveLoginInfo sets it, and
 * clearLoginInfo resets it together with the four account fields, leaving the push token and the
 * role fields untouched.
 */
package com.solvimex.sdkkit.framework.mw.account;

/**
 * The logged-in account and the role the game last reported.
 */
public final class AccountManager {
	private static AccountManager instance;

	private String userId = "";
	private String openId = "";
	private String authToken = "";
	private String userName = "";
	private String pushToken = "";
	private boolean logined = false;

	private String roleId = "";
	private String roleName = "";
	private int roleLevel = 0;
	private String serverNo = "";
	private String serverName = "";

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public boolean isLogined() {
		return logined;
	}

	/**
	 * A login while an account is saved switches the user.
	 */
	public boolean isSwitchUser() {
		// Returns the same flag as isLogined, so it must be read before saveLoginInfo marks the
		// new login; once that has run, it always returns true.
		return logined;
	}

	/**
	 * The current user fields become the saved login.
	 */
	public void saveLoginInfo() {
		// Only sets the flag; the account fields must already have been filled through the
		// setters.
		logined = true;
	}

	public void clearLoginInfo() {
		logined = false;
		userId = "";
		openId = "";
		authToken = "";
		userName = "";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	/**
	 * The value is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setRoleLevel(Integer roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerNo() {
		return serverNo;
	}

	public void setServerNo(String serverNo) {
		this.serverNo = serverNo;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
