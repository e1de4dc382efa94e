package com.zensatra.common.permissions;

import java.util.List;

/**
 * Result of an XXPermissions request.
 */
public interface OnPermission {

    /**
     * @param granted the permissions granted
     * @param isAll   true when every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the permissions denied
     * @param quick  true when a denied permission will not be asked again by the system
     */
    void noPermission(List<String> denied, boolean quick);
}
