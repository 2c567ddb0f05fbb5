/*
 * Stand-in for the share SDK (not served): hands out the platform for a name.
 */
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
