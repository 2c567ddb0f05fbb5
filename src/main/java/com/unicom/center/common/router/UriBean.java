/*
 * Plain holder for the parts of a URI string as split by UriUtils.parseUri: scheme, host, path, a
 * query map and a fragment; nothing is validated and every field may stay null.
 */
package com.unicom.center.common.router;

import java.util.Map;

public class UriBean {
    private String scheme;
    private String host;
    private String path;
    /**
     * Filled only through setQuery, since parseUri never sets it.
     */
    private Map<String, String> query;
    private String fragment;

    public String getFragment() {
        return fragment;
    }

    public void setQuery(Map<String, String> query) {
        this.query = query;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Fragment is left out of this text, so two beans differing only in fragment print the
        // same.
        return "UriBean{" +
                "scheme='" + scheme + '\'' +
                ", host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", query=" + query +
                '}';
    }
}
