/*
 * Turns game data events into plugin calls. onDatas converts the parameters to a Bundle, reports
 * them through DataReporter, adds or caches account values in AccountManager, then asks the
 * wrapper to call a named method on PLUGIN_DATAS plugins. It relies on the static currentActivity
 * and wrapper that PlatformBase.getInstance sets, so that call must come first.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.account.AccountManager;
import com.solvimex.sdkkit.framework.mw.params.BundleConverter;
import com.solvimex.sdkkit.framework.mw.params.DataReporter;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.entity.PluginType;
import com.solvimex.sdkkit.framework.util.HLog;

/**
 * 数据收集功能接口，提供登陆、支付、角色、进服、升级等相关接口
 */
public final class DataCollections extends PlatformBase implements
		IPlatformCollections {

	private static DataCollections instance;

	protected DataCollections() {
	}

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static DataCollections getSharedInstance() {
		if (instance == null) {
			instance = new DataCollections();
		}
		return instance;
	}
	
	@Override
	public final void onDatas(DataTypes dtype, ParamsContainer params) {
		// A null dtype also fails, because a switch on a null enum throws NullPointerException.
		if (params == null)
			throw new NullPointerException(
					"The method onDatas arguments can not be null!");
		Bundle bundle = BundleConverter.toBundle(params);
		switch (dtype) {
		case DATA_PAY:
			// The report is made before the account fields below are added to the bundle.
			DataReporter.report(currentActivity, "DATA_PAY", bundle, 3);
			// Format is userId@channel, for example "1001@matrix" when no channel is stored.
			bundle.putString("usermark", AccountManager.getInstance().getUserId() + "@" + getCurrentCp());
			bundle.putString("serverno", AccountManager.getInstance().getServerNo());
			bundle.putString("role_server_name", AccountManager.getInstance().getServerName());
			bundle.putString("rolemark", AccountManager.getInstance().getRoleId());
			bundle.putString("grade",	"" + AccountManager.getInstance().getRoleLevel());
			bundle.putString("role_name", AccountManager.getInstance().getRoleName());
			// The role id travels as rolemark, so the caller's role_id key is dropped.
			bundle.remove("role_id");
			wrapper.callPluginMethod("doTjPay", bundle, PluginType.PLUGIN_DATAS, true);
			break;
		case DATA_CREATE_ROLE:
			DataReporter.report(currentActivity, "DATA_CREATE_ROLE", bundle, 4);
			bundle.putString("usermark", AccountManager.getInstance().getUserId() + "@" + getCurrentCp());
			// Caches the role name, which the pay and upgrade cases later copy from
			// AccountManager.
			AccountManager.getInstance().setRoleName(bundle.getString("role_name"));
			wrapper.callPluginMethod("doTjCreateRole", bundle, PluginType.PLUGIN_DATAS, true);
			break;
		case DATA_ROLE_UPGRADE:
			DataReporter.report(currentActivity, "DATA_ROLE_UPGRADE", bundle, 3);
			bundle.putString("usermark", AccountManager.getInstance().getUserId() + "@" + getCurrentCp());
			bundle.putString("serverno", AccountManager.getInstance().getServerNo());
			bundle.putString("role_server_name", AccountManager.getInstance().getServerName());
			bundle.putString("role_id", AccountManager.getInstance().getRoleId());
			bundle.putString("role_name", AccountManager.getInstance().getRoleName());
			// role_level must be a numeric string; a missing key gives null, and Integer.valueOf
			// then throws NumberFormatException.
			AccountManager.getInstance().setRoleLevel(Integer.valueOf(bundle.getString("role_level")));			
			wrapper.callPluginMethod("doTjUpgrade", bundle, PluginType.PLUGIN_DATAS, true);
			break;
			
		case DATA_BUTTON_CLICK:
			// Clicks are reported under an action string and not with the current activity.
			DataReporter.report("android.platform.framework.ACTION_DATAS", bundle, 2);
			wrapper.callPluginMethod("doTjClick", bundle, PluginType.PLUGIN_DATAS, true);
			break;
		case DATA_ENTER_GAME:

			DataReporter.report(currentActivity, "DATA_ENTER_GAME", bundle, 7);
			AccountManager.getInstance().setRoleId(bundle.getString("role_id"));
			AccountManager.getInstance().setRoleName(bundle.getString("role_name"));
			// role_level is read as a numeric string, as in the upgrade case, or else as an int;
			// it gives 0 when missing.
			AccountManager.getInstance().setRoleLevel(Integer.valueOf(bundle.getString("role_level", "" + bundle.getInt("role_level"))));
			AccountManager.getInstance().setServerNo(bundle.getString("serverno"));
			AccountManager.getInstance().setServerName(bundle.getString("role_server_name"));
			
			// Fixed placeholders sent together with the role info.
			bundle.putString("role_party_name", "default");
			bundle.putString("role_vip_level", "default");
			wrapper.callPluginMethod("doTjServerRoleInfo", bundle, PluginType.PLUGIN_DATAS, true);
			// The bundle is reused for a second call: it is cleared and refilled with usermark,
			// the server number just cached, and usertype "1".
			bundle.clear();
			bundle.putString("usermark", AccountManager.getInstance().getUserId()
					+ "@" + getCurrentCp());
			bundle.putString("serverno", AccountManager.getInstance().getServerNo());
			bundle.putString("usertype", "1");
			wrapper.callPluginMethod("doTjLogin", bundle, PluginType.PLUGIN_DATAS, true);
			break;
		case DATA_PUSH_RECORD:
			// Push tokens go straight to the plugins with no report and no added account fields.
			wrapper.callPluginMethod("doTjPushToken", bundle, PluginType.PLUGIN_DATAS,true);
			break;
		default:
			HLog.i("PlatformCollectionsImpl", "unknown DataTypes");
		}
	}
}
