/*
 * Holds one eagerly built instance whose four colours are set when the class loads and never
 * change. getInstance returns that same instance on every call, so all callers read the same
 * values.
 */
package com.vallelix.util;

import android.graphics.Color;

/**
 * The active network's brand colours, read by every screen that tints itself.
 */
public class NetworkColors {

    private static final NetworkColors INSTANCE = new NetworkColors();

    /**
     * Color.parseColor throws on a malformed string, which would make class initialisation fail.
     */
    private final int toolbarBgColor = Color.parseColor("#1B5E7A");
    private final int toolbarFgColor = Color.WHITE;
    private final int networkLinkColor = Color.parseColor("#1565C0");
    private final int networkButtonColor = Color.parseColor("#1B5E7A");

    public static NetworkColors getInstance() {
        return INSTANCE;
    }

    public int getToolbarBgColor() {
        return toolbarBgColor;
    }

    public int getToolbarFgColor() {
        return toolbarFgColor;
    }

    public int getNetworkLinkColor() {
        return networkLinkColor;
    }

    public int getNetworkButtonColor() {
        return networkButtonColor;
    }
}
