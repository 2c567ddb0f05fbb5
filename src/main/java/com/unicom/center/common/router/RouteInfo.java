/*
 * Holds one resolved route: the module and its page, plus the bundle name and sub-package name
 * derived from a prefix and that module, as filled in by UriUtils.RouteBuilder.build; every field
 * starts null and is set only through the setters.
 */
package com.unicom.center.common.router;

public class RouteInfo {

    //反应模块
    private String module;
    //模块内父页面
    private String page;
    //包名
    private String bundleName;
    //子包名
    private String moduleName;

    public RouteInfo() {
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getModuleName() {
        return  moduleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        // The label reads ReactRouter rather than the class name, and the fields print in the
        // order bundleName, moduleName, module, page.
        return "ReactRouter{" +
                "bundleName='" + bundleName + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", module='" + module + '\'' +
                ", page='" + page + '\'' +
                '}';
    }
}
