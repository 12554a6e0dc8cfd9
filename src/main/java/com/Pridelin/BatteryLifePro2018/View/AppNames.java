/*
 * Caches application labels by package name, so each label is loaded from the package manager once
 * and later calls are served from the shared static table.
 */
package com.Pridelin.BatteryLifePro2018.View;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Hashtable;

public class AppNames {
    static final Hashtable<String, String> APP_NAME_CACHE = new Hashtable<String, String>();

    public static String getLabel(PackageManager pm, PackageInfo p) {
        if (APP_NAME_CACHE.containsKey(p.packageName)) {
            return APP_NAME_CACHE.get(p.packageName);
        }
        String lab = p.applicationInfo.loadLabel(pm).toString();
        APP_NAME_CACHE.put(p.packageName, lab);
        return lab;
    }
}
