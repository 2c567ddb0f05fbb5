/*
 * Stand-in for the share SDK's WeChat moments platform (not served): its name.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
