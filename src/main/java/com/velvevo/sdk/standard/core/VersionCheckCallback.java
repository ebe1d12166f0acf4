package com.velvevo.sdk.standard.core;

import android.app.AlertDialog;

import com.solvimex.sdkkit.framework.channel.http.RequestCallback;

import org.json.JSONObject;

/**
 * Decides whether to prompt for a newer SDK before sending the init request.
 */
final class VersionCheckCallback implements RequestCallback {
    final SDKKitCore core;

    VersionCheckCallback(SDKKitCore core) {
        this.core = core;
    }
    @Override
    public final void onResult(JSONObject response) {
        try {
            if (response != null && response.getJSONObject("info") != null) {
                int result = response.getJSONObject("info").getInt("result");
                if (result == 0) {
                    JSONObject data = response.getJSONObject("data");
                    String latestVersion = data.getString("latest_version");
                    // The dialog shows when the server version is higher than the bundled one;
                    // init then goes on from the dialog's button.
                    if (!core.hasLastVersion(latestVersion)) {
                        new AlertDialog.Builder(core.activity).setTitle("SDK新版本提示").setCancelable(false)
                                .setMessage("\n发现新版本：" + latestVersion + "\n请前往http://www.downloads.example下载\n")
                                .setNegativeButton("确定", new NewVersionDialogListener(this)).show();
                        return;
                    }
                    core.sdkInit();
                } else {
                    // A non-zero result or a null reply still goes on to init.
                    core.sdkInit();
                }
            } else {
                core.sdkInit();
            }
        } catch (Exception e) {
            // A reply that doesn't parse still goes on to init, like a null reply.
            e.printStackTrace();
            core.sdkInit();
        }
    }
}
