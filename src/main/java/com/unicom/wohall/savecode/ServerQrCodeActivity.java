/*
 * Shows a QR-code card built from intent extras and lets the user save it as an image, copy the
 * share link, or share it through ShareHelper. onCreate reads the extras into fields and wires the
 * save and share texts. The share text opens a bottom popup whose four items all go to onClick.
 * onClick snapshots picLayout and sets a fresh timestamped picName. Depending on the tapped item
 * and the type extra, it then copies the link, calls saveScreenshot, or calls shareToPlatform with
 * a code from 1 to 4. Saving and sharing both wait for the write-storage permission callback
 * before writing the bitmap.
 */
package com.unicom.wohall.savecode;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.qrcode.ShareHelper;
import com.unicom.wohall.runtime.PermissionHelper;

public class ServerQrCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built on the first showPopupWindow call and reused afterwards. onClick relies on it being
     * non-null, which holds because only the popup's items use this activity as their click
     * listener.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private LinearLayout saveLayout;
    private LinearLayout miniProgramLayout;
    private LinearLayout momentsLayout;
    private LinearLayout weixinLayout;
    private RelativeLayout picLayout;
    /**
     * Timestamped file name without an extension, reassigned on every popup tap and every save, so
     * successive images are written under new names.
     */
    private String picName;
    private String shareUrl;
    /**
     * Taken from the type extra. LIST, SERVE and H5 each get their own title, while H5 and
     * ACTIVE_H5_2 switch the popup to link copying and H5 sharing.
     */
    private String type;
    private String wxQrCodeUrl;
    private String wxQrCodeText;
    private String name;

    /**
     * Saves the bitmap under picName before sharing, because codes 2 and 3 share the saved file by
     * path. Code 1 shares the mini program with shareUrl. Code 2 sends the image file to
     * Wechat.NAME and code 3 sends it to WechatMoments.NAME. Any other code shares a card built
     * from name, wxQrCodeText, wxQrCodeUrl and shareUrl. A failed save shows a toast and shares
     * nothing.
     */
    private void shareToPlatform(final Bitmap bitmap, final String picName, final int type) {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                boolean isSuccess = SaveCodePaths.saveBitmap(bitmap, picName, false, false);
                if (isSuccess) {
                    if (type == 1) {
                        ShareHelper.shareMiniProgram("沃厅", "https://static.example/fileresources-server/hyzd/horseman/logo/woting.jpg",
                                shareUrl);
                    } else if (type == 2) {
                        // Rebuilt as basePath/picName.png, for example basePath/pic123.png for
                        // picName pic123, so it has to match the file saveBitmap wrote.
                        String urlPath = SaveCodePaths.basePath + "/" + picName + ".png";
                        ShareHelper.shareContent("沃厅助手", null,
                                null, urlPath, null, Wechat.NAME, 2);
                    } else if (type == 3) {
                        String urlPath = SaveCodePaths.basePath + "/" + picName + ".png";
                        ShareHelper.shareContent("沃厅助手", null,
                                null, urlPath, null, WechatMoments.NAME, 2);
                    } else {
                        ShareHelper.shareContent(name, wxQrCodeText,
                                wxQrCodeUrl, null, shareUrl, Wechat.NAME, 4);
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
     * Reports the save to the JavaScript side as an AndroidClick event whose code depends on type:
     * LIST and SERVE have their own codes, and every other type uses the third. With no React
     * context running, the event is skipped but the save still goes ahead.
     */
    private void saveScreenshot() {
        ReactInstanceManager manager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();

        if (manager != null && manager.getCurrentReactContext() != null) {
            if (type.equals("LIST")) {
                manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("AndroidClick", "1050007");
            }else if(type.equals("SERVE")){
                manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("AndroidClick", "1050006");
            }else{
                manager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("AndroidClick", "1050008");
            }

        }
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                boolean isSuccess;
                // The view is captured again inside the grant callback instead of reusing
                // onClick's bitmap, so the card's own save text, which bypasses onClick, also
                // works.
                Bitmap bitmap = SaveCodePaths.captureView(picLayout);
                picName = "pic" + System.currentTimeMillis();
                isSuccess = SaveCodePaths.saveBitmap(bitmap, picName, false, false);
                ScreenUtils.showToast(isSuccess ? "图片已保存至 内存卡/com.unicom.wohall目录" : "保存失败");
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
     * Inflates and wires the popup only on the first call; later calls show the same instance at
     * the bottom edge. For H5 and ACTIVE_H5_2, the first two items are relabeled as copy link and
     * H5 share, matching how onClick reroutes those ids.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.server_qr_code_popwindow, null);
            saveLayout = (LinearLayout) popupView.findViewById(R.id.save);
            miniProgramLayout = (LinearLayout) popupView.findViewById(R.id.xiaochengxu);
            momentsLayout = (LinearLayout) popupView.findViewById(R.id.pengyouquan);
            weixinLayout = (LinearLayout) popupView.findViewById(R.id.weixin);
            saveLayout.setOnClickListener(this);
            miniProgramLayout.setOnClickListener(this);
            momentsLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            ImageView im1 = (ImageView) popupView.findViewById(R.id.im1);
            ImageView im2 = (ImageView) popupView.findViewById(R.id.im2);
            TextView txt1 = (TextView) popupView.findViewById(R.id.txt1);
            TextView txt2 = (TextView) popupView.findViewById(R.id.txt2);
            if (type.equals("H5") || type.equals("ACTIVE_H5_2")) {
                im1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_server_qrcode_popwindow_fuzhilianjie));
                txt1.setText("复制\n链接");
                im2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_server_qrcode_popwindow_share_h5));
                txt2.setText("H5分享\n微信好友");
            }
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Every popup item lands here. The card is captured and picName renewed before the switch, so
     * shareToPlatform gets the image as currently shown. The copy-link branch ignores both, and
     * saveScreenshot makes its own capture.
     */
    @Override
    public void onClick(View v) {
        Bitmap bitmap = SaveCodePaths.captureView(picLayout);
        picName = "pic" + System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.save:
                // For the H5 types, the first item copies shareUrl to the clipboard instead of
                // saving.
                if (type.equals("H5") || type.equals("ACTIVE_H5_2")) {
                    ClipboardManager mClipboardManager = (ClipboardManager)
                            getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", shareUrl);
                    mClipboardManager.setPrimaryClip(mClipData);
                    ScreenUtils.showToast("链接复制成功");
                } else {
                    saveScreenshot();
                }
                break;
            case R.id.xiaochengxu:
                // H5 types take code 4, the card share built from name and the QR text and URL;
                // other types take code 1, the mini-program share.
                if (type.equals("H5") || type.equals("ACTIVE_H5_2")) {
                    shareToPlatform(bitmap, picName, 4);
                } else {
                    shareToPlatform(bitmap, picName, 1);
                }
                break;
            case R.id.pengyouquan:
                shareToPlatform(bitmap, picName, 3);
                break;
            case R.id.weixin:
                shareToPlatform(bitmap, picName, 2);
                break;
        }
        // Closes the popup after every item tap, whichever branch ran.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Fills the fields before any listener can fire, since saveScreenshot, showPopupWindow and
     * onClick all branch on type and read shareUrl, name and the wxQrCode values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_qr_code);
        RelativeLayout rl_title=findViewById(R.id.rl_title);
        ImageView imageview_back =findViewById(R.id.imageview_back);
        SimpleDraweeView im_header = (SimpleDraweeView) findViewById(R.id.im_header);
        im_header.setImageURI(Uri.parse("https://static.example/fileresources-server/hyzd/display/app/defalut_header.png"));
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        shareUrl = getIntent().getStringExtra("shareUrl");
        name = getIntent().getStringExtra("name");
        String hallName = getIntent().getStringExtra("hallName");
        txt_name.setText(name);
        TextView txt_yyt = findViewById(R.id.txt_yyt);
        txt_yyt.setText(hallName);
        type = getIntent().getStringExtra("type");
        wxQrCodeUrl = getIntent().getStringExtra("wxQrCodeUrl");
        wxQrCodeText = getIntent().getStringExtra("wxQrCodeText");
        final ImageView im_close = (ImageView) findViewById(R.id.im_close);
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txt_qr_code_name = (TextView) findViewById(R.id.txt_qr_code_name);
        // LIST, SERVE and H5 only change the label. Every other type, ACTIVE_H5_2 included, also
        // shows the title bar, hides the close icon and makes the back image finish the activity.
        if (type.equals("LIST")) {
            txt_qr_code_name.setText("终端二维码");
        }else if(type.equals("SERVE")){
            txt_qr_code_name.setText("服务二维码");
        } else if ((type.equals("H5"))) {
            txt_qr_code_name.setText("H5二维码");
        }else{
            txt_qr_code_name.setText("活动二维码");
            rl_title.setVisibility(View.VISIBLE);
            im_close.setVisibility(View.GONE);
            imageview_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
        TextView txt_tips = (TextView) findViewById(R.id.txt_tips);
        txt_tips.setText(wxQrCodeText);
        SimpleDraweeView im_qr_code = (SimpleDraweeView) findViewById(R.id.im_qr_code);
        im_qr_code.setImageURI(Uri.parse(wxQrCodeUrl));
        TextView txt_baocun = (TextView) findViewById(R.id.txt_baocun);
        txt_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenshot();
            }
        });
        // The region captured for saving and sharing; onCreate finishes assigning it before any
        // click can reach onClick or saveScreenshot.
        picLayout = (RelativeLayout) findViewById(R.id.rl_pic);
        TextView txt_share = (TextView) findViewById(R.id.txt_share);
        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }
}
