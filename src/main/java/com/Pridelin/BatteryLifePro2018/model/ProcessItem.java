/*
 * Holds one app's label, size and icon, fixed at construction. compareTo compares the other item's
 * size against this one, which reverses the natural order.
 */
package com.Pridelin.BatteryLifePro2018.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the running-apps list. Sorting puts the largest size first.
 */
public class ProcessItem implements Comparable<ProcessItem> {
    private final String appName;
    private final long size;
    private final Drawable icon;

    public ProcessItem(String appName, long size, Drawable icon) {
        this.appName = appName;
        this.size = size;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(ProcessItem other) {
        // Operands are swapped: for sizes 300 and 100 this compares 100 with 300, so 300 sorts
        // first; Long comparison avoids the overflow a subtraction could hit.
        return Long.valueOf(other.size).compareTo(size);
    }
}
