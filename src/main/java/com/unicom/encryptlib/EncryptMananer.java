package com.unicom.encryptlib;

/**
 * Static bridge to native encrypt and decrypt routines. Each encrypt variant pairs with the
 * decrypt variant that takes the same code or key.
 */
public class EncryptMananer {
    static {
        // The native library must be loaded before any of the native methods below is called; if
        // it is missing, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("encrypt");
    }

    /**
     * 默认加密方法
     *
     * @param jsonStr json串
     * @return String 加密后的字符串
     */
    public static native String defaultEncrypt(String jsonStr);

    /**
     * 默认解密方法
     *
     * @param rawStr 加密后的字符串
     * @return String 解密后的json串
     */
    public static native String defaultDecrypt(String rawStr);

    /**
     * 根据code进行加密
     *
     * @param jsonStr json串
     * @param code    标识码
     * @return String 加密后的字符串
     */
    public static native String encryptByCode(String jsonStr, int code);

    /**
     * 根据code进行解密
     *
     * @param rawStr 加密后的字符串
     * @param code   标识码
     * @return String 解密后的字符串
     */
    public static native String decryptByCode(String rawStr, int code);

    /**
     * 根据密钥进行加密
     *
     * @param jsonStr json串
     * @param key     自定义密钥
     * @return String 加密后的字符串
     */
    public static native String encryptByKey(String jsonStr, String key);

    /**
     * 根据密钥进行解密
     *
     * @param rawStr   加密后的字符串
     * @param password 自定义密钥
     * @return String 解密后的json串
     */
    public static native String decryptByKey(String rawStr, String password);
}
