/*
 * Shows a product share card from intent extras (picture, QR code, price and name) with a save
 * button and two share buttons. Each button snapshots ll_baocun_pic, stores a fresh timestamped
 * picName and calls saveOrShare. saveOrShare waits for write-storage permission and writes the
 * bitmap through SaveCodePaths. It then either toasts the result or opens a OnekeyShare dialog on
 * the saved file. Each tap also emits an AndroidClick event to the React Native side carrying a
 * button code and spuId.
 */
package com.unicom.wohall.savecode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.runtime.PermissionHelper;

public class ShareActivity extends Activity{
    private String picName;
    /**
     * Appended after a comma to every event code, giving a payload of the button code, a comma and
     * this id.
     */
    private String spuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 23 and up, the layout extends under the status bar and the status bar icons are
        // drawn dark for a light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);}

        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        String picUrl = intent.getStringExtra("picUrl");
        String price = intent.getStringExtra("price");
        String spuName = intent.getStringExtra("spuName");
        String qrCodeUrl = intent.getStringExtra("qrCodeUrl");
        spuId = intent.getStringExtra("spuId");
        Log.i("haha","qrCodeUrl"+qrCodeUrl);
        Uri uri1 = Uri.parse(picUrl);
        SimpleDraweeView im_share_pic = findViewById(R.id.share_pic);
        im_share_pic.setImageURI(uri1);

        Uri uri2 = Uri.parse(qrCodeUrl);
        SimpleDraweeView im_qr_code = findViewById(R.id.im_qr_code);
        im_qr_code.setImageURI(uri2);

        TextView txt_price=findViewById(R.id.txt_price);
        txt_price.setText(price);
        TextView txt_spuName=findViewById(R.id.txt_spuName);
        txt_spuName.setText(spuName);
        initListeners();
    }

    private void initListeners() {
        // Fetched once and captured by all three event-emitting handlers; each emit uses the React
        // context current at tap time.
        final ReactInstanceManager manager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        LinearLayout ll_bc=findViewById(R.id.ll_bc);
        ll_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SaveCodePaths.captureView(findViewById(R.id.ll_baocun_pic));
                picName = "pic" + System.currentTimeMillis();
                // The save button sends its event before saveOrShare; the two share buttons send
                // theirs after it.
                manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("AndroidClick", "1050021,"+spuId);
                saveOrShare(bitmap, picName, 1);
            }
        });

        LinearLayout ll_wx = findViewById(R.id.ll_wx);
        LinearLayout ll_pyq = findViewById(R.id.ll_pyq);

        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SaveCodePaths.captureView(findViewById(R.id.ll_baocun_pic));
                picName = "pic" + System.currentTimeMillis();
                // The Wechat and moments buttons both pass code 2 and differ only in the event
                // code, so both end in the same share dialog.
                saveOrShare(bitmap, picName, 2);
                manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("AndroidClick", "1050019,"+spuId);
            }
        });
        ll_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SaveCodePaths.captureView(findViewById(R.id.ll_baocun_pic));
                picName = "pic" + System.currentTimeMillis();
                saveOrShare(bitmap, picName, 2);
                manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("AndroidClick", "1050020,"+spuId);
            }
        });
        ImageView im_close=findViewById(R.id.im_close);
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * Code 1 only saves and toasts. Any other code saves first and shares only if the write
     * succeeded, because shareImage reads the image back from disk.
     */
    private void saveOrShare(final Bitmap bitmap, final String picName, final int type) {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                boolean isSuccess;
                if (type == 1) {
                    isSuccess = SaveCodePaths.saveBitmap(bitmap, picName, false, false);
                    ScreenUtils.showToast(isSuccess ? "图片已保存至 内存卡/com.unicom.wohall目录" : "保存失败");
                } else {
                    if (SaveCodePaths.saveBitmap(bitmap, picName, false, false)) {
                        shareImage();
                    } else {
                        ScreenUtils.showToast("图片分享失败");
                    }
                }
            }

            @Override
            public void onDenied(String permission) {
                ScreenUtils.showToast("申请权限失败");
            }

            @Override
            public void onNeverAskAgain(String permission) {
                ScreenUtils.showToast("申请权限失败,请去设置里面打开权限");
            }
        });
    }

    /**
     * Reads the field picName, not a parameter, so it depends on the click handler having set the
     * field to the name saveOrShare just wrote; pic123 becomes basePath/pic123.png. SSO is
     * disabled for authorization, and a fixed title, title link and text go with the image.
     */
    private void shareImage() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        String path = SaveCodePaths.basePath + "/" + picName + ".png";
        // 分享的图片路径
        oks.setImagePath(path);
        oks.setTitle("我是分享标题");
        // 分享跳转的url
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享消息的内容
        oks.setText("我是分享文本");
        oks.show(this);
    }
}
