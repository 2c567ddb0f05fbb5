/*
 * Holds the Getui service permission name, which is built from this app's package id, as a
 * constant.
 */
package com.unicom.wohall;

public final class PushPermissions {

    public final static class GetuiPermission {
        public static final String GETUI_PERMISSION =
                "getui.permission.GetuiService.com.unicom.wohall";
    }
}
