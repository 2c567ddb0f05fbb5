/*
 * Static helpers that split URI strings apart and build them up: parseUri fills a UriBean through
 * android.net.Uri, appendParam adds one key=value pair, and parseQuery turns the text after the
 * first '?' into a map. The nested RouteBuilder takes a prefix and a path through chained setters
 * and, on build, splits the path at "/index/" into a RouteInfo.
 */
package com.unicom.center.common.router;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UriUtils {

    private static final String QUERY_START = "?";
    private static final String PARAM_SEPARATOR = "&";
    private static final String EQUALS_SIGN = "=";

    public static UriBean parseUri(String uri) {
        UriBean uriBean = new UriBean();
        Uri mUri = Uri.parse(uri);
        uriBean.setHost(mUri.getHost());
        uriBean.setPath(mUri.getPath());
        uriBean.setScheme(mUri.getScheme());
        int fragment = uri.indexOf("{");
        if (fragment != -1) {
            uriBean.setFragment(uri.substring(fragment, uri.length()));
        }
        return uriBean;
    }

    /**
     * 给uri拼接参数
     *
     * @param uri  url
     * @param key  键
     * @param value 值
     * @return 拼接后的Uri
     */
    public static String appendParam(String uri, String key, String value) {
        // A null or empty uri comes back unchanged.
        if (!TextUtils.isEmpty(uri)) {
            StringBuffer sb = new StringBuffer(uri);
            sb.append(uri.contains(QUERY_START) ? PARAM_SEPARATOR : QUERY_START)
                    .append(key)
                    .append(EQUALS_SIGN)
                    .append(value);
            uri = sb.toString();
        }
        return uri;
    }


    /**
     * 获取uri的请求参数
     *
     * @param uri uri
     * @return map<key,value>
     */
    public static Map<String, String> parseQuery(String uri) {
        Map<String, String> map = new HashMap<>();
        // Null, empty or '?'-less input gives an empty map, never null.
        if (!TextUtils.isEmpty(uri) && uri.indexOf(QUERY_START) > -1) {
            uri = uri.substring(uri.indexOf(QUERY_START) + 1, uri.length());
            if (!TextUtils.isEmpty(uri)) {
                if (uri.contains(PARAM_SEPARATOR)) {
                    String[] split = uri.split(PARAM_SEPARATOR);
                    if (split.length > 0) {
                        for (String s : split) {
                            if (s.contains(EQUALS_SIGN)) {
                                String[] split1 = s.split(EQUALS_SIGN);
                                // Only pieces with exactly two parts are kept: for
                                // "a=1&b=2=3&c&d=" only a=1 survives, since split drops the empty
                                // trailing part of "d="; a repeated key keeps its last value.
                                if (split1.length == 2) {
                                    map.put(split1[0], split1[1]);
                                }
                            }
                        }
                    }
                } else {
                    if (uri.contains(EQUALS_SIGN)) {
                        String[] split = uri.split(EQUALS_SIGN);
                        if (split.length == 2) {
                            map.put(split[0], split[1]);
                        }
                    }
                }
            }
        }
        return map;
    }


    public static class RouteBuilder {
        /**
         * Both default to empty, so with no prefix set the bundle name starts with a bare dot, as
         * in ".home.bundle".
         */
        private String prefix = "";

        private String path = "";

        public RouteBuilder() {
        }

        public RouteInfo build() {
            // A null or empty path yields null instead of a RouteInfo.
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            Log.e("aaaaaaaaa",path);
            RouteInfo re = new RouteInfo();
            if (path.contains(File.separator)) {
                if (path.startsWith("/")) {
                    // Stripping the slash also changes the stored path, so a second build sees the
                    // shortened path.
                    path = path.substring(1, path.length());
                }
                if (path.contains("/index/")) {
                    // With prefix "app" and path "/home/index/detail", module is "home", page
                    // "detail", bundleName "app.home.bundle" and moduleName "app_home"; pieces
                    // after a second "/index/" are ignored, and a path without "/index/" returns a
                    // RouteInfo whose fields are all null.
                    String[] spStr = path.split("/index/", -1);
                    re.setModule(spStr[0]);
                    re.setPage(spStr[1]);
                    re.setBundleName(prefix + "." + re.getModule() +".bundle");
                    re.setModuleName(prefix + "_" + re.getModule());
                }
            }
            return re;
        }

        public RouteBuilder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public RouteBuilder setPath(String path) {
            this.path = path;
            return this;
        }
    }
}
