/*
 * Gives the program one shared ReactClient, built on first use and handed out through a static
 * accessor. The client is a dynamic proxy around a ReactClientImpl, so every interface call first
 * passes through MethodInvokerHandler and then reaches the implementation. The overrides in the
 * class itself only forward to that stored proxy.
 */
package com.unicom.center.common.react.client;

import com.unicom.center.common.react.client.api.JsBundlePrepareListener;
import com.unicom.center.common.react.client.api.ReactClient;
import com.unicom.center.common.react.client.data.LoadMode;
import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.impl.ClientConfig;
import com.unicom.center.common.react.client.impl.MethodInvokerHandler;
import com.unicom.center.common.react.client.impl.ReactClientImpl;

import java.lang.reflect.Proxy;

public class HotUpdateManager implements ReactClient {

    /**
     * Marked volatile so the double-checked locking in getInstance never lets another thread see a
     * half-built proxy.
     */
    private static volatile ReactClient instance;

    private HotUpdateManager() {

    }

    /**
     * The first check skips the lock once the proxy exists, and the second check inside the lock
     * stops two racing threads from each building a client.
     */
    public static ReactClient getInstance() {

        if (instance == null) {
            synchronized (HotUpdateManager.class) {
                if (instance == null) {
                    ReactClientImpl realHotUpdate = new ReactClientImpl();
                    // The proxy implements only the interfaces ReactClientImpl declares itself,
                    // not inherited ones, and the cast assumes ReactClient is among them.
                    instance = (ReactClient) Proxy.newProxyInstance(realHotUpdate.getClass().getClassLoader(),
                            realHotUpdate.getClass().getInterfaces(), new MethodInvokerHandler(realHotUpdate));
                }
            }
        }
        return instance;
    }

    /**
     * Each override forwards to the static proxy, so getInstance must have set it first.
     */
    @Override
    public String getBundlePath(ScriptType type, String bundleName) {
        return instance.getBundlePath(type, bundleName);
    }

    @Override
    public void init(ClientConfig config) {
        instance.init(config);
    }

    @Override
    public void cancelLoad(String bundleName) {
        instance.cancelLoad(bundleName);
    }

    @Override
    public void load(String bundleName, LoadMode loadMode, JsBundlePrepareListener listener) {
        instance.load(bundleName, loadMode, listener);
    }

    @Override
    public void clearLoadedModules() {
        instance.clearLoadedModules();
    }

    @Override
    public String getRootDir() {
        return instance.getRootDir();
    }

    @Override
    public String getIndexBundlePath() {
        return instance.getIndexBundlePath();
    }
}
