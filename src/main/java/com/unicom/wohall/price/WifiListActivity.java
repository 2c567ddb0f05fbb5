/*
 * Reads the Wi-Fi scan results the system already holds, once coarse location is allowed, and
 * builds a list with one entry per network name and security type. It starts no scan of its own.
 * onCreate sets the layout and starts the permission check. An existing grant, or an API level
 * below 23, reads the results at once; otherwise they are read after the permission dialog returns
 * with request code 100.
 */
package com.unicom.wohall.price;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.unicom.wohall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiListActivity extends AppCompatActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wifi_list);
    requestLocationPermission();
  }

  /**
   * Android6.0 之后需要动态申请权限
   */
  private void requestLocationPermission() {
    // Runtime permission checks exist only from API 23 on, so below that the manifest grant is
    // enough and the list is read directly.
    if (Build.VERSION.SDK_INT < 23 ||
        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      scanWifiList();
    } else {
      requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the code sent by requestLocationPermission triggers a read; grantResults is not
    // consulted.
    if (requestCode == 100) {
      scanWifiList();
    }
  }


  /**
   * Keeps the first result for each SSID plus capabilities pair and drops entries with an empty
   * SSID. For A "Home" [WPA2], B "Home" [WPA2] and C "Home" [ESS], the list is A and C. Returns an
   * empty list, not null, when nothing was found.
   */
  public List<ScanResult> scanWifiList() {


    WifiManager wifiManager = (WifiManager) this.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    List<ScanResult> scanList = wifiManager.getScanResults();
    List<ScanResult> result = new ArrayList<ScanResult>();
    if (scanList != null && scanList.size() > 0) {
      HashMap<String, Integer> signalStrength = new HashMap<String, Integer>();
      for (int i = 0; i < scanList.size(); i++) {
        ScanResult scanResult = scanList.get(i);
        Log.e("haha", "搜索的wifi-ssid:" + scanResult.SSID);

        if (!scanResult.SSID.isEmpty()) {
          String key = scanResult.SSID + " " + scanResult.capabilities;
          if (!signalStrength.containsKey(key)) {
            // Only key membership matters; the stored value is the position where the pair was
            // first seen.
            signalStrength.put(key, i);
            result.add(scanResult);
          }

        }
      }
    } else {
      Log.e("haha", "没有搜索到wifi");
    }
    return result;
  }
}
