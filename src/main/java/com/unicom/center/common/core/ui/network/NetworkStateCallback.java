/*
 * Logs connectivity events: a network becoming available, a network being lost, and the transport
 * type of networks the system has validated. NetworkUtils.registerNetworkCallback registers it
 * with the ConnectivityManager.
 */
package com.unicom.center.common.core.ui.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.support.annotation.RequiresApi;

import com.unicom.center.common.react.client.util.Logger;

/**
 * 文 件 名: NetworkStateCallback
 * 简     述: 网络状态回调，大于21时有效
 */
@RequiresApi(api = 21)
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Logger.log("网络已连接");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Unvalidated capability changes are ignored. Wi-Fi is tested first, so a network that
        // reports both Wi-Fi and cellular is logged as wifi.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Logger.log("wifi");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Logger.log("蜂窝");
            } else {
                Logger.log("其他网络类型");
            }
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Logger.log("网络中断");
    }

}
