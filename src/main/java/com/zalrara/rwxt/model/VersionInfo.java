/*
 * Plain holder for a version record with three strings: the version, its update content and its
 * update date as text. Every field is null until its setter runs.
 */
package com.zalrara.rwxt.model;

public class VersionInfo {
    private String appVersion;
    private String updContent;
    private String updDateStr;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUpdContent() {
        return updContent;
    }

    public void setUpdContent(String updContent) {
        this.updContent = updContent;
    }

    public String getUpdDateStr() {
        return updDateStr;
    }

    public void setUpdDateStr(String updDateStr) {
        this.updDateStr = updDateStr;
    }
}
