/*
 * When a button of the new-version dialog is pressed, closes the dialog and resumes init by
 * calling sdkInit on the core held by the version check.
 */
package com.velvevo.sdk.standard.core;

import android.content.DialogInterface;

/**
 * Closes the new-version dialog; init then goes on.
 */
final class NewVersionDialogListener implements DialogInterface.OnClickListener {
    private final VersionCheckCallback versionCheck;

    NewVersionDialogListener(VersionCheckCallback versionCheck) {
        this.versionCheck = versionCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        versionCheck.core.sdkInit();
    }
}
