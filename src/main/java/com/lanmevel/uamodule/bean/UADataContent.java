package com.lanmevel.uamodule.bean;

import com.lanmevel.uamodule.bean.output.UARecommend;

public class UADataContent {
    private UADataExperiment experiment;
    private UADataEvents events;
    private UADataUser user;
    private Behavior behavior;
    private UARecommend recommend;
    private UADataApp app_info;
    private UADataNetwork network;
    private UADataDevice device_info;
    /**
     * If set from UAVs.getInstance, this field shares the one cached object, so changes made
     * through it are seen by every other holder.
     */
    private UAVs vs;

    public UAVs getVs() {
        return vs;
    }

    public void setVs(UAVs vs) {
        this.vs = vs;
    }

    public UADataExperiment getExperiment() {
        return experiment;
    }

    public void setExperiment(UADataExperiment experiment) {
        this.experiment = experiment;
    }

    public UADataUser getUser() {
        return user;
    }

    public void setUser(UADataUser user) {
        this.user = user;
    }

    public UADataEvents getEvents() {
        return events;
    }

    public void setEvents(UADataEvents events) {
        this.events = events;
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public void setBehavior(Behavior behavior) {
        this.behavior = behavior;
    }

    public UARecommend getRecommend() {
        return recommend;
    }

    public void setRecommend(UARecommend recommend) {
        this.recommend = recommend;
    }

    public UADataApp getApp_info() {
        return app_info;
    }

    public void setApp_info(UADataApp app_info) {
        this.app_info = app_info;
    }

    public UADataNetwork getNetwork() {
        return network;
    }

    public void setNetwork(UADataNetwork network) {
        this.network = network;
    }

    public UADataDevice getDevice_info() {
        return device_info;
    }

    public void setDevice_info(UADataDevice device_info) {
        this.device_info = device_info;
    }
}
