package com.lanmevel.uamodule.bean;

/**
 * The user's city, kept by UaManager; nothing reads its contents yet.
 */
public class UaCity {
}
