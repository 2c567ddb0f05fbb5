/*
 * Displays a poster image from the picUrl extra in the activity_main card layout and lets the user
 * save or share it. The save button and both share buttons capture ll_baocun_pic, set a
 * timestamped picName and hand off to saveOrShare. After write-storage permission, saveOrShare
 * saves the bitmap and then either toasts or opens a OnekeyShare dialog on the saved file. No
 * click events are sent to the JavaScript side.
 */
package com.unicom.wohall.savecode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.facebook.drawee.view.SimpleDraweeView;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.runtime.PermissionHelper;

public class SharePosterActivity extends AppCompatActivity{
    /**
     * Name of the last captured image; shareImage rebuilds the file path from it, so it must be
     * set before saveOrShare runs.
     */
    private String picName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        String picUrl = intent.getStringExtra("picUrl");
        Log.i("haha","spuId"+picUrl);
        Uri uri1 = Uri.parse(picUrl);
        SimpleDraweeView im_share_pic = findViewById(R.id.share_pic);
        im_share_pic.setImageURI(uri1);
        initViews();
    }

    private void initViews() {
        MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        LinearLayout ll_bc=findViewById(R.id.ll_bc);
        ll_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SaveCodePaths.captureView(findViewById(R.id.ll_baocun_pic));
                picName = "pic" + System.currentTimeMillis();
                saveOrShare(bitmap, picName, 1);
            }
        });

        LinearLayout ll_wx = findViewById(R.id.ll_wx);
        LinearLayout ll_pyq = findViewById(R.id.ll_pyq);
        // Both share buttons pass code 2 and so open the same share dialog.
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SaveCodePaths.captureView(findViewById(R.id.ll_baocun_pic));
                picName = "pic" + System.currentTimeMillis();
                saveOrShare(bitmap, picName, 2);
            }
        });
        ll_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = SaveCodePaths.captureView(findViewById(R.id.ll_baocun_pic));
                picName = "pic" + System.currentTimeMillis();
                saveOrShare(bitmap, picName, 2);
            }
        });
        ImageView im_close=findViewById(R.id.im_close);
        // The close icon in the layout is hidden here, so the activity is left through the system
        // back action.
        im_close.setVisibility(View.GONE);
    }

    /**
     * Code 1 saves and reports the result in a toast. Any other code saves and shares only after a
     * successful write, since the share reads the file at basePath/picName.png.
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
     * Only the image path is set, for example basePath/pic123.png when picName is pic123, so the
     * dialog shares the image without a title or text.
     */
    private void shareImage() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        String path = SaveCodePaths.basePath + "/" + picName + ".png";
        // 分享的图片路径
        oks.setImagePath(path);
        oks.show(this);
    }
}
