/*
 * Checks a module's bundle version, returning a cancellable Call; the answer reaches the
 * CheckCallback.
 */
package com.unicom.center.common.react.client.api;

import okhttp3.Call;

public interface VersionChecker {
    Call checkVersion(String appName, String moduleName, String appVersion, String bundleVersion,CheckCallback listener);
}
