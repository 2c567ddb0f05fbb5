/*
 * Shows an activity image loaded by Glide from intent extras and lets the user save it or share
 * it. The save label calls saveActivityImage directly, and the share label opens a bottom popup
 * that is built once and then reused. Each popup row reaches onClick, which maps it to saving,
 * copying a link or shareImage with a numeric mode. Every save or share path first requests write
 * permission and saves the captured bitmap through SaveCodePaths before doing anything else. The
 * "type" extra decides whether the popup's first two rows act as save and mini-program share, or
 * as copy-link and H5 share.
 */
package com.unicom.wohall.savecode;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.qrcode.ShareHelper;
import com.unicom.wohall.runtime.PermissionHelper;

/**
 * 保存二维码
 * V2
 */

public class HuodongQrCodeV2Activity extends AppCompatActivity implements View.OnClickListener {


    private String activeImageUrl;//活动图片地址
    private ImageView activityImageView;//活动图片
    private String shareUrl;//分享链接
    private String activityName;//活动名
    /**
     * Compared against "ACTIVE_H5_1" with type.equals in both showSharePopup and onClick, so this
     * extra must be non-null before the share popup is opened.
     */
    private String type;//二维码类型
    private String wxQrCodeText;
    /**
     * Created lazily on the first showSharePopup call and kept for later ones; onClick
     * dereferences it, which holds because popup rows can only be tapped once the popup exists.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private LinearLayout weixinLayout;
    private LinearLayout pengyouquanLayout;
    private LinearLayout xiaochengxuLayout;
    private LinearLayout saveLayout;
    /**
     * Overwritten with a fresh millisecond-based name on every popup row tap.
     */
    private String picName;

    /**
     * Saves the bitmap first and shares only if that save succeeded. Mode 1 shares a mini program
     * with shareUrl, 2 and 3 share the saved file to friends or moments, and any other value
     * shares a link card. Modes 1 and 4 never read the saved file but still depend on the save
     * succeeding.
     */
    private void shareImage(final Bitmap bitmap, final String fileName, final int imgType) {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                boolean success = SaveCodePaths.saveBitmap(bitmap, fileName, false, true);
                if (success) {
                    if (imgType == 1) {//小程序
                        ShareHelper.shareMiniProgram("沃厅", "https://files.example/logo/share.jpg", shareUrl);
                    } else if (imgType == 2) { //微信好友
                        // The path is rebuilt by hand, e.g. fileName "pic1700000000000" gives
                        // savePath/pic1700000000000.png. It must match where saveBitmap writes
                        // with these flags, or the share points at no file.
                        String url = SaveCodePaths.savePath + "/" + fileName + ".png";
                        ShareHelper.shareContent("沃厅助手", null, null, url, null, Wechat.NAME, 2);

                    } else if (imgType == 3) { //朋友圈
                        String url = SaveCodePaths.savePath + "/" + fileName + ".png";
                        ShareHelper.shareContent("沃厅助手", null, null, url, null, WechatMoments.NAME, 2);

                    } else {
                        // Mode 4, and any unlisted value, sends a link card built from
                        // activityName, wxQrCodeText, activeImageUrl and shareUrl to chat friends,
                        // with share type 4 instead of the image type 2 used above.
                        ShareHelper.shareContent(activityName, wxQrCodeText, activeImageUrl, null, shareUrl, Wechat.NAME, 4);

                    }

                } else {
                    ScreenUtils.showToast("分享失败,请打开应用权限");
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
     * Same flow as the first QR page, but it captures only the activity ImageView rather than a
     * whole layout, and it passes true as the fourth saveBitmap flag, like shareImage.
     */
    private void saveActivityImage() {
        /**
         *活动页,点击保存图片 1050009
         */
        ReactInstanceManager mReactInstanceManager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            mReactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AndroidClick", "1050009");
        }
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                // The capture happens after permission is granted, so it reflects whatever Glide
                // has drawn into the view by that moment.
                Bitmap bitmap = SaveCodePaths.captureView(activityImageView);
                String fileName = "pic" + String.valueOf(System.currentTimeMillis());
                boolean success = SaveCodePaths.saveBitmap(bitmap, fileName, false, true);
                if (success) {
                    ScreenUtils.showToast("图片已保存至 内存卡/com.unicom.wohall目录1");
                    Toast.makeText(HuodongQrCodeV2Activity.this.getApplicationContext(), "图片已保存至 内存卡/com.unicom.wohall目录", Toast.LENGTH_SHORT).show();
                } else {
                    ScreenUtils.showToast("保存失败");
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
     * The views, listeners and relabelling are set up only on the first call. Since type is read
     * once in onCreate, relabelling once stays correct for the whole life of the activity.
     */
    private void showSharePopup() {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.server_qr_code_popwindow, null);
            saveLayout = (LinearLayout) popupView.findViewById(R.id.save);
            xiaochengxuLayout = (LinearLayout) popupView.findViewById(R.id.xiaochengxu);
            pengyouquanLayout = (LinearLayout) popupView.findViewById(R.id.pengyouquan);
            weixinLayout = (LinearLayout) popupView.findViewById(R.id.weixin);
            saveLayout.setOnClickListener(this);
            xiaochengxuLayout.setOnClickListener(this);
            pengyouquanLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            ImageView first = (ImageView) popupView.findViewById(R.id.im1);
            ImageView second = (ImageView) popupView.findViewById(R.id.im2);
            TextView firstTxt = (TextView) popupView.findViewById(R.id.txt1);
            TextView secondTxt = (TextView) popupView.findViewById(R.id.txt2);
            // The view ids stay save and xiaochengxu, and only their icons and texts change.
            // onClick checks the same type, so the new labels and the new behaviour stay in step.
            if (type.equals("ACTIVE_H5_1")) {//h5一期
                Drawable copyLink = getResources().getDrawable(R.mipmap.icon_server_qrcode_popwindow_fuzhilianjie);
                first.setImageDrawable(copyLink);
                firstTxt.setText("复制\n链接");

                Drawable shareH5 = getResources().getDrawable(R.mipmap.icon_server_qrcode_popwindow_share_h5);
                second.setImageDrawable(shareH5);
                secondTxt.setText("H5分享\n微信好友");
            }
            // Focusable in the constructor together with setOutsideTouchable lets a tap outside
            // the popup close it.
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            //设置焦点
            popupWindow.setFocusable(true);
            //点击外部消失
            popupWindow.setOutsideTouchable(true);
        }


        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);


    }


    /**
     * The capture and the name are made for every row before the switch, even for save and
     * copy-link, which ignore them. Here the bitmap is taken at tap time, not after permission as
     * in saveActivityImage.
     */
    @Override
    public void onClick(View view) {
        Bitmap bitmap = SaveCodePaths.captureView(activityImageView);
        picName = "pic" + String.valueOf(System.currentTimeMillis());

        // Row-to-action map: save means copy link for H5 type or save otherwise; xiaochengxu means
        // mode 4 for H5 type or mini program (1) otherwise; pengyouquan means moments (3); weixin
        // means friend image (2).
        switch (view.getId()) {
            case R.id.save:
                if (type.equals("ACTIVE_H5_1")) {//复制链接
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", shareUrl));
                    ScreenUtils.showToast("链接复制成功");

                } else {
                    saveActivityImage();
                }
                break;
            case R.id.xiaochengxu:
                if (type.equals("ACTIVE_H5_1")) {//H5分享微信好友
                    shareImage(bitmap, picName, 4);

                } else {
                    shareImage(bitmap, picName, 1);

                }
                break;
            case R.id.pengyouquan:
                shareImage(bitmap, picName, 3);

                break;
            case R.id.weixin:
                shareImage(bitmap, picName, 2);

                break;

        }
        // The popup is closed after any row tap; the permission prompt and the share then continue
        // through their own callbacks.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }


    }

    /**
     * Stores the extras in fields because the save, share and popup methods read them later, then
     * loads the image and wires the back, save and share labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_qr_code_v2);
        activeImageUrl = getIntent().getStringExtra("activeImgUrl");
        shareUrl = getIntent().getStringExtra("shareUrl");
        activityName = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        wxQrCodeText = getIntent().getStringExtra("wxQrCodeText");
        /**
         * 加载活动图片
         */
        activityImageView = (ImageView) findViewById(R.id.im_activity_pic);
        // Glide loads asynchronously, so a save or share tapped early can capture an image that
        // has not finished loading.
        Glide.with(this).load(activeImageUrl).into(activityImageView);
        ((ImageView) findViewById(R.id.imageview_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_baocun)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveActivityImage();
            }
        });
        ((TextView) findViewById(R.id.txt_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });

    }
}
