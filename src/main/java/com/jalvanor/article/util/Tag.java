/*
 * Holds three fixed string constants for use as tags.
 */
package com.jalvanor.article.util;

public final class Tag {
    public static final String PIP = "pip";
    public static final String SEAMLESS = "seamless";
    public static final String LIST = "list";
}
