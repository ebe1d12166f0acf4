/*
 * Shows a non-cancellable confirm dialog over the activity. The exit button answers with status 1
 * and the cancel button with -1, both through answer. answer builds a response with a head and no
 * body and always sends it through onResponse as type 8, never onError. Nothing here closes the
 * game; what happens next is up to the callback.
 */
package com.velvevo.sdk.standard.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * Asks the player to confirm leaving the game; the answer goes back with code 8.
 */
public final class ExitHelper {

    public static void exit(Activity activity, final ISDKKitCallBack callBack) {
        // Not cancellable, so the back key cannot close the dialog without an answer reaching the
        // callback.
        new AlertDialog.Builder(activity).setMessage("您确定要退出游戏吗？").setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callBack, 1, "退出游戏");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callBack, -1, "取消退出");
                    }
                }).show();
    }

    private static void answer(ISDKKitCallBack callBack, int status, String message) {
        ResponseHead head = new ResponseHead();
        head.setStatus(status);
        head.setErrorMsg(message);
        SDKKitResponse skr = new SDKKitResponse();
        skr.setHead(head);
        // getBody returns null on this response, so readers must not expect login or order fields.
        callBack.onResponse(skr, 8);
    }
}
