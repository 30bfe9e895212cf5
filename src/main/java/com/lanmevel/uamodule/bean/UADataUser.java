package com.lanmevel.uamodule.bean;

/**
 * Holds user identity and channel fields. Nothing is checked or defaulted, so any field may be
 * null, and mobile, token and wechat_openid are returned exactly as stored.
 */
public class UADataUser {
    private String bchannel;
    private String user_id;
    private String mobile;
    private String user_agent;
    private String token;
    private String pchannel;
    private String dchannel;
    private String wechat_openid;

    public String getBchannel() {
        return bchannel;
    }

    public void setBchannel(String bchannel) {
        this.bchannel = bchannel;
    }

    public String getDchannel() {
        return dchannel;
    }

    public void setDchannel(String dchannel) {
        this.dchannel = dchannel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPchannel() {
        return pchannel;
    }

    public void setPchannel(String pchannel) {
        this.pchannel = pchannel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }
}
