/*
 * Carries the signed-in user's profile as plain strings, each behind a getter and setter pair with
 * no checks, so any field may be null. MyIntentService reads developPersonId from the stored
 * instance and binds it as the push alias, so that field decides which alias later pushes target.
 */
package com.unicom.wohall.bean.data;

import android.support.annotation.Keep;

@Keep
public class UserInfo {
    /**
     * Reached through getJsonObj and setJsonObj, while anything that maps by field name sees it as
     * userInfo, so the two names must be kept in mind together when renaming.
     */
    private String userInfo;//用户信息json字符串
    private String hallId;//归属营业厅
    /**
     * Bound as the push alias each time a client id arrives, so a changed value only takes effect
     * on the next client-id callback.
     */
    private String developPersonId;//渠道i员
    private String invalidCookieCode;//cookie失效code
    private String cookies; // 用户cookies
    private String mobiles;
    private String hallName;
    private String name;
    private String workeStatus;

    public String getJsonObj() {
        return userInfo;
    }

    public void setJsonObj(String jsonObj) {
        this.userInfo = jsonObj;
    }

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getDevelopPersonId() {
        return developPersonId;
    }

    public void setDevelopPersonId(String developPersonId) {
        this.developPersonId = developPersonId;
    }

    public String getInvalidCookieCode() {
        return invalidCookieCode;
    }

    public void setInvalidCookieCode(String invalidCookieCode) {
        this.invalidCookieCode = invalidCookieCode;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkeStatus() {
        return workeStatus;
    }

    public void setWorkeStatus(String workeStatus) {
        this.workeStatus = workeStatus;
    }
}
