/*
 * Renders a product card from intent extras: the product name, a QR code and up to four label rows
 * taken from a comma-separated "label" extra. The card container ll_jia_qian is saved as an image
 * once write permission is granted. The label rows live in two parallel lists filled in onCreate,
 * where index i of labelLayouts pairs with index i of labelTexts.
 */
package com.unicom.wohall.savecode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.R;
import com.unicom.wohall.runtime.PermissionHelper;

import java.util.ArrayList;

/**
 * 二维码加签
 */

public class JiaQianActivity extends AppCompatActivity {
    /**
     * Filled in onCreate in item0 to item3 order, so a list index equals the label's position in
     * the comma-separated extra.
     */
    private ArrayList<LinearLayout> labelLayouts = new ArrayList<>();
    private ArrayList<TextView> labelTexts = new ArrayList<>();

    /**
     * Same permission-then-capture flow as the QR pages, but it captures the ll_jia_qian card and
     * passes true as the third saveBitmap flag.
     */
    private void saveJiaQianImage() {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                LinearLayout view = (LinearLayout)findViewById(R.id.ll_jia_qian);
                Bitmap bitmap = SaveCodePaths.captureView(view);
                String fileName = "pic" + String.valueOf(System.currentTimeMillis());
                boolean success = SaveCodePaths.saveBitmap(bitmap, fileName, true, false);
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
        setContentView(R.layout.activity_jia_qian);
        ((ImageView) findViewById(R.id.im_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_baocun)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveJiaQianImage();
            }
        });
        // The extras are read after the listeners are set. label and qrCodeUrl must be non-null,
        // because split and Uri.parse are called on them.
        Intent intent = getIntent();
        String spuName = intent.getStringExtra("spuName");
        String contactPrices = intent.getStringExtra("contactPrices");
        String retailPrice = intent.getStringExtra("retailPrice");
        String qrCodeUrl = intent.getStringExtra("qrCodeUrl");
        String label = intent.getStringExtra("label");
        TextView txtSpuName = (TextView) findViewById(R.id.txt_spuName);
        txtSpuName.setText(spuName);
        Uri qrCodeUri = Uri.parse(qrCodeUrl);
        SimpleDraweeView qrCodeView = (SimpleDraweeView) findViewById(R.id.jia_qian_qrcode);
        qrCodeView.setImageURI(qrCodeUri);
        LinearLayout itemLayout0 = (LinearLayout) findViewById(R.id.ll_item0);
        LinearLayout itemLayout1 = (LinearLayout) findViewById(R.id.ll_item1);
        LinearLayout itemLayout2 = (LinearLayout) findViewById(R.id.ll_item2);
        LinearLayout itemLayout3 = (LinearLayout) findViewById(R.id.ll_item3);
        labelLayouts.add(itemLayout0);
        labelLayouts.add(itemLayout1);
        labelLayouts.add(itemLayout2);
        labelLayouts.add(itemLayout3);
        TextView txtLabel0 = (TextView) findViewById(R.id.txt_item0);
        TextView txtLabel1 = (TextView) findViewById(R.id.txt_item1);
        TextView txtLabel2 = (TextView) findViewById(R.id.txt_item2);
        TextView txtLabel3 = (TextView) findViewById(R.id.txt_item3);
        labelTexts.add(txtLabel0);
        labelTexts.add(txtLabel1);
        labelTexts.add(txtLabel2);
        labelTexts.add(txtLabel3);
        // String.split keeps inner empty entries and drops trailing ones. For example, "A,,B"
        // gives ["A","","B"], while "A," gives just ["A"].
        String[] labelArray = label.split(",");
        for (int i = 0; i< labelArray.length; i++) {
            // Skipping keeps the positions fixed: with "A,,B", row 0 shows A, row 1 is left
            // untouched and row 2 shows B.
            if (labelArray[i] == null || labelArray[i].isEmpty()) {
                continue;
            }
            labelTexts.get(i).setText(labelArray[i]);
            // Only rows that received text are made visible here; the others keep whatever
            // visibility the layout gives them.
            labelLayouts.get(i).setVisibility(View.VISIBLE);

        }



    }
}
