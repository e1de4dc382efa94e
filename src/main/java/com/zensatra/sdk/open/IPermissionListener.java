/*
 * Callback receiving the granted or denied permission lists from one permission request.
 */
package com.zensatra.sdk.open;

import java.util.List;

public interface IPermissionListener {
    void hasPermission(List<String> granted, boolean all);
    void noPermission(List<String> denied, boolean never);
}
