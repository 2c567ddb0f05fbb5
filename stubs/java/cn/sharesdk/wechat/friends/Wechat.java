/*
 * Stand-in for the share SDK's WeChat friends platform (not served): its name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
