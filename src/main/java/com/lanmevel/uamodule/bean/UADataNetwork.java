/*
 * Keeps five String fields behind plain getters and setters with no checks, so each is null until
 * it is set.
 */
package com.lanmevel.uamodule.bean;

/**
 * The network block of an event: carrier, network type and the connected wifi.
 */
public class UADataNetwork {
    private String carrier;
    private String network_type;
    /**
     * wifi, wifi_bssid and wifi_ssid are set separately. CommonUtil.getConnectedWifiMacAddress
     * yields a BSSID and getWifiName an SSID with its quotes removed, which are values of the
     * shape the last two hold.
     */
    private String wifi;
    private String wifi_bssid;
    private String wifi_ssid;

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getWifi_bssid() {
        return wifi_bssid;
    }

    public void setWifi_bssid(String wifi_bssid) {
        this.wifi_bssid = wifi_bssid;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }
}
