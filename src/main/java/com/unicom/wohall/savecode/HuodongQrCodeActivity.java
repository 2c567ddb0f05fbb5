/*
 * Shows a page built from three intent extras (an activity image URL, a QR-code URL and a caption)
 * and lets the user close it or save the on-screen layout as a picture. A save tap first sends an
 * "AndroidClick" event to the React Native side, then asks for external-storage write permission.
 * Only once permission is granted is the ll_pic container captured to a bitmap and written through
 * SaveCodePaths, with a toast reporting the outcome.
 */
package com.unicom.wohall.savecode;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.runtime.PermissionHelper;

/**
 * 保存二维码
 */

public class HuodongQrCodeActivity extends AppCompatActivity {


    /**
     * The click event is sent before the permission prompt, so it reaches JS even when the user
     * then denies permission.
     */
    private void saveQrCodeImage() {
        /**
         *活动页,点击保存图片 1050009
         */
        ReactInstanceManager mReactInstanceManager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // Both the manager and its current React context are checked because the context may not
        // exist yet; in that case the event is skipped and saving still goes on.
        if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            mReactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AndroidClick", "1050009");
        }
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                // The capture runs inside onGranted, so the bitmap shows the layout as it looks
                // when permission arrives, not when the button was tapped.
                LinearLayout view = (LinearLayout)findViewById(R.id.ll_pic);
                Bitmap bitmap = SaveCodePaths.captureView(view);
                // The name comes from the current milliseconds, e.g. 1700000000000 gives
                // "pic1700000000000", so taps at different milliseconds write different files.
                String fileName = "pic" + String.valueOf(System.currentTimeMillis());
                // This page passes false, false to saveBitmap, while JiaQianActivity passes true,
                // false and the V2 page false, true; what each flag selects is decided inside
                // SaveCodePaths.
                boolean success = SaveCodePaths.saveBitmap(bitmap, fileName, false, false);
                String tips = success ? "图片已保存至 内存卡/com.unicom.wohall目录" : "保存失败";
                ScreenUtils.showToast(tips);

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_qr_code);
        // All three extras are read with no fallback, and Uri.parse is called on the two URLs, so
        // callers must supply non-null strings.
        String imgUrl = getIntent().getStringExtra("activeImgUrl");
        String qrcodeUrl = getIntent().getStringExtra("wxQrCodeUrl");
        String tipStr = getIntent().getStringExtra("wxQrCodeText");
        /**
         * 二维码
         */
        Uri qrcodeUri = Uri.parse(qrcodeUrl);
        SimpleDraweeView qrcodeImageView = (SimpleDraweeView) findViewById(R.id.im_activity_qr_code);
        qrcodeImageView.setImageURI(qrcodeUri);
        /**
         * 加载活动图片
         */
        Uri uriImageUri = Uri.parse(imgUrl);
        SimpleDraweeView activityImageView = (SimpleDraweeView) findViewById(R.id.im_activity_pic);
        activityImageView.setImageURI(uriImageUri);
        /**
         *活动文案
         */
        TextView tipTextView = (TextView) findViewById(R.id.txt_activity_tips);
        tipTextView.setText(tipStr);
        ((ImageView) findViewById(R.id.im_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_baocun)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save label triggers the permission-and-capture flow, while the close icon
                // above simply finishes the activity.
                saveQrCodeImage();
            }
        });

    }
}
