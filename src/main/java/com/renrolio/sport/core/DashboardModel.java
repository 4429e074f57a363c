package com.renrolio.sport.core;

/**
 * One dashboard tile: its text and its icon's drawable resource id.
 */
public class DashboardModel {

    private final String name;
    private final int icon;

    public DashboardModel(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
