/*
 * Callback for a runtime permission request: all granted, or the refused ones listed.
 */
package com.renbenix.ryzj.my;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
