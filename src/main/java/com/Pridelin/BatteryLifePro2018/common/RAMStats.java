/*
 * Reports device memory in kilobytes. The total comes from the first line of /proc/meminfo, and
 * the available amount comes from the activity manager's memory info.
 */
package com.Pridelin.BatteryLifePro2018.common;

import android.app.ActivityManager;
import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RAMStats {
    Context mContext;

    public RAMStats(Context mContext){
        this.mContext = mContext;
    }

    /**获取总内存*/
    public double getTotalRAM(){
        RandomAccessFile reader = null;
        String load = null;
        double totRam = 0;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last run of digits on the line, so for "MemTotal: 3809036 kB" the value
            // becomes 3809036.
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            totRam = Double.parseDouble(value);

        }  catch (IOException ex) {
        }
        // Stays 0 when the file cannot be opened or read.
        return totRam;
    }

    /**获得RAM可用内存*/
    public double getAvailabeRAM(){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives kilobytes, the same unit getTotalRAM
        // returns.
        return mi.availMem / 1024.0;
    }
}
