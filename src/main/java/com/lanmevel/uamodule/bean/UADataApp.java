/*
 * Holds the app_info values as plain private fields, each with a getter and a setter and no
 * checks. Every field is null until it is set, and any string, empty included, is kept as given.
 */
package com.lanmevel.uamodule.bean;

/**
 * The app_info block of an event: which app, platform and version sent it.
 */
public class UADataApp {
    private String app_id;
    private String app_name;
    /**
     * big_app_id and big_app_name are stored beside app_id and app_name with no link between them,
     * so setting one pair leaves the other unchanged.
     */
    private String big_app_id;
    private String big_app_name;
    private String platform;
    private String version;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getBig_app_id() {
        return big_app_id;
    }

    public void setBig_app_id(String big_app_id) {
        this.big_app_id = big_app_id;
    }

    public String getBig_app_name() {
        return big_app_name;
    }

    public void setBig_app_name(String big_app_name) {
        this.big_app_name = big_app_name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
