/*
 * Provides connectivity helpers: a Wi-Fi check, registration of NetworkStateCallback, a check for
 * any connected network, a ping-based reachability test and a Wi-Fi signal level from 0 to 4.
 * pingNetwork first calls isNetworkConnected. With no connection it reports -1 at once. Otherwise
 * it starts a PingTask, which runs ping off the main thread and reports 1 or 0 to the listener
 * from onPostExecute.
 */
package com.unicom.center.common.core.ui.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;

/**
 * 文 件 名: NetworkUtils
 * 简     述: 网络请求判断工具类
 */
public class NetworkUtils {
    private static NetworkUtils instance;

    private NetworkUtils() {

    }

    public static NetworkUtils getInstance() {
        // The shared instance is created lazily on the first call.
        if (instance == null) {
            synchronized (NetworkUtils.class) {
                instance = new NetworkUtils();
            }
        }
        return instance;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // Uses the legacy per-type query for the Wi-Fi network.
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * 注册网络状态回调 <br></br>
     */
    public void registerNetworkCallback(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each call creates and registers a fresh callback, so repeated calls leave several
            // callbacks registered.
            NetworkStateCallback networkCallback = new NetworkStateCallback();
            // The request is built with no added constraints.
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        }
    }

    /**
     * 判断网络是否可用
     */
    public void pingNetwork(Context context, NetworkStateListener networkStateListener) {
        // Fails before any connectivity work is done.
        if (networkStateListener == null) {
            throw new NullPointerException("networkStateListener is null!");
        }
        // 不能在主线程中进行,需要新开线程执行 ping
        if (isNetworkConnected(context)) {
            new PingTask(networkStateListener).execute();
        } else {
            // Reported synchronously on the caller's thread, unlike the ping result, which arrives
            // later.
            networkStateListener.onNetworkResult(-1);
        }
    }

    /**
     * 判断是否具有网络连接（能否用于Ping请求）
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // True as soon as any network is in CONNECTED state; a null or empty array gives false.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取Wifi信号强度
     *
     * @return 0-4
     */
    public int getWifiSignalLevel(Context context) {
        // Stays 0 when Wi-Fi is not connected or when the RSSI falls outside every band.
        int currentLevel = 0;
        if (isWifiConnected(context)) {
            int MIN_RSSI = -100;
            int MAX_RSSI = -50;
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            // A reading of 0 or above matches no band, because the top band requires Rssi < 0, so
            // it also yields 0.
            int Rssi = wifiInfo.getRssi();
            // Each band takes its lower bound, so -50 gives 4, -70 gives 3 and -80 gives 2;
            // anything at or below -100 gives 0. Example: -60 gives 3, -75 gives 2.
            if (Rssi >= MAX_RSSI && Rssi < 0) {
                currentLevel = 4;
            } else if (Rssi >= (MAX_RSSI - 20) && Rssi < MAX_RSSI) {
                currentLevel = 3;
            } else if (Rssi >= (MIN_RSSI + 20) && Rssi < (MAX_RSSI - 20)) {
                currentLevel = 2;
            } else if (Rssi > MIN_RSSI && Rssi < (MIN_RSSI + 20)) {
                currentLevel = 1;
            }
        }
        return currentLevel;
    }

    public interface NetworkStateListener {
        /**
         * 参数为 判断的结果 ，返回 1 说明 ping的状态是可以使用的，
         * 0 说明 ping 失败，-1 说明没有网络连接
         *
         * @param value 判断的结果
         */
        void onNetworkResult(int value);
    }

    /**
     * ping结果的任务类
     */
    static class PingTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * -c 1 sends one packet and -w 5 gives up after 5 seconds.
         */
        private static final String PING_COMMAND = "ping -c 1 -w 5 www.baidu.com";
        private NetworkStateListener callback;

        public PingTask(NetworkStateListener networkCallback) {
            callback = networkCallback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return doPing();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (callback == null) {
                return;
            }
            // Maps to the listener contract: true becomes 1 and false becomes 0.
            callback.onNetworkResult(result ? 1 : 0);
        }

        public boolean doPing() {
            try {
                Process process = Runtime.getRuntime().exec(PING_COMMAND);
                // Blocks the background thread until ping exits. Exit status 0 means a reply came
                // back. Any exception, interruption included, falls through to false.
                int status = process.waitFor();
                process.destroy();
                if (status == 0) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }
}
