/*
 * Stores the device_info values in private String fields behind plain getters and setters with no
 * validation, so each one stays null until its setter runs.
 */
package com.lanmevel.uamodule.bean;

/**
 * The device_info block of an event.
 */
public class UADataDevice {
    /**
     * device_id and device_key are independent fields; nothing here derives one from the other or
     * checks that either is set.
     */
    private String device_id;
    private String device_key;
    private String os;
    private String os_version;
    private String manufacturer;
    private String model;
    /**
     * Screen height and width are Strings, not numbers. A caller holding a pixel size such as 1080
     * must turn it into "1080" before setting it, and readers must parse it back.
     */
    private String screen_height;
    private String screen_width;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_key() {
        return device_key;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getScreen_height() {
        return screen_height;
    }

    public void setScreen_height(String screen_height) {
        this.screen_height = screen_height;
    }

    public String getScreen_width() {
        return screen_width;
    }

    public void setScreen_width(String screen_width) {
        this.screen_width = screen_width;
    }
}
