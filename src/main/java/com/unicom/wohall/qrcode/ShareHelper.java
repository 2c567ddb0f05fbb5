/*
 * Wraps ShareSDK sharing behind two static calls. Each builds a ShareParams, sets only the
 * non-empty text inputs, picks a platform and calls share, which reports back through a listener.
 * shareMiniProgram always targets WeChat friends with a mini-program card and logs the outcome,
 * while shareContent takes any platform name and share type and ignores the outcome.
 */
package com.unicom.wohall.qrcode;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.unicom.wohall.AppBuildConfig;

import java.util.HashMap;

public class ShareHelper {

    public static void shareMiniProgram(String title, String image, String path) {
        Platform.ShareParams sp = new Platform.ShareParams();

        // A fixed web page URL is always set for the card, independent of the arguments.
        sp.setUrl("http://www.baidu.com");

        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }

        if (image != null && !TextUtils.isEmpty(image)) {
            sp.setImageUrl(image);
        }


        //微信小程序的类型
        sp.setWxMiniProgramType(0);
        // path is set as given, even null or empty, unlike title and image; the mini-program id
        // comes from AppBuildConfig rather than an argument.
        sp.setWxPath(path);
        //小程序原始id
        sp.setWxUserName(AppBuildConfig.MINI_PROGRAM_ID);
        sp.setWxWithShareTicket(true);
        sp.setShareType(11);

        Log.d("ShareSDK", sp.toMap().toString());

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ----> 分享成功");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ----> 分享取消");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ----> 分享失败" +Log.getStackTraceString(throwable));
                Log.d("ShareSDK", "onError ----> 分享失败" +throwable.getMessage());
                throwable.printStackTrace();
            }
        });
        wx.share(sp);
    }

    /**
     * type is a ShareSDK platform name and shareType is passed through untouched. image (a URL)
     * and filePath (a local path) can both be set, and null or empty values leave their fields
     * unset.
     */
    public static void shareContent(String title, String text,
                                    String image, String filePath,
                                    String url, String type,
                                    int shareType) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(shareType);

        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            sp.setText(text);
        }
        if (image != null && !TextUtils.isEmpty(image)) {
            sp.setImageUrl(image);
        }
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            sp.setImagePath(filePath);
        }
        if (url != null && !TextUtils.isEmpty(url)) {
            sp.setUrl(url);
        }

        Platform wx = ShareSDK.getPlatform(type);
        // All three callbacks are empty, so callers learn nothing about success, cancel or
        // failure.
        wx.setPlatformActionListener(new PlatformActionListener() {


            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wx.share(sp);
    }

}
