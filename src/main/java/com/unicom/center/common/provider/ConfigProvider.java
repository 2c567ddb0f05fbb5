/*
 * Declares a single hook whose implementation returns a PermissionHelper.
 */
package com.unicom.center.common.provider;

import com.unicom.center.common.ui.PermissionHelper;

public interface ConfigProvider {
    PermissionHelper provideConfig();
}
