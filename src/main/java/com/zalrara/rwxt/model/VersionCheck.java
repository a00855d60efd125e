/*
 * Plain holder for a version check result: version string, download URL, update text and two int
 * flags, forcedUpd and haveNewVersion. haveNewVersion is set to 0 by its initializer, the same as
 * the int default, so it reads 0 until set. The class itself never interprets either flag.
 */
package com.zalrara.rwxt.model;

public class VersionCheck {
    private String appVersion;
    private String downloadFileUrl;
    private int forcedUpd;
    private int haveNewVersion = 0;
    private String updContent;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDownloadFileUrl() {
        return downloadFileUrl;
    }

    public void setDownloadFileUrl(String downloadFileUrl) {
        this.downloadFileUrl = downloadFileUrl;
    }

    public int getForcedUpd() {
        return forcedUpd;
    }

    public void setForcedUpd(int forcedUpd) {
        this.forcedUpd = forcedUpd;
    }

    public int getHaveNewVersion() {
        return haveNewVersion;
    }

    public void setHaveNewVersion(int haveNewVersion) {
        this.haveNewVersion = haveNewVersion;
    }

    public String getUpdContent() {
        return updContent;
    }

    public void setUpdContent(String updContent) {
        this.updContent = updContent;
    }
}
