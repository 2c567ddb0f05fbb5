package com.unicom.center.common.react.client.api;

import okhttp3.Call;

public interface VersionChecker {
    Call checkVersion(String rootDir, String moduleName, String remoteVersion, String localVersion,CheckCallback listener);
}
