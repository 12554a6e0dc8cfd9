package com.Pridelin.BatteryLifePro2018.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.Pridelin.BatteryLifePro2018.View.AppNames;
import com.Pridelin.BatteryLifePro2018.model.AndroidAppProcess;
import com.Pridelin.BatteryLifePro2018.model.ProcessItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AndroidProcesses {
    /** A package name such as "com.example.app", optionally followed by ":suffix". */
    private static final Pattern APP_PROCESS_NAME = Pattern.compile("\\w+(\\.\\w+)+(:.+)?");

    /** Every process in /proc that runs under an app's uid with a package name as its name. */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        for (File file : new File("/proc").listFiles()) {
            if (!file.getName().matches("\\d+")) {
                continue;
            }
            try {
                AndroidAppProcess process = new AndroidAppProcess(Integer.parseInt(file.getName()));
                if (process.uid >= Process.FIRST_APPLICATION_UID && APP_PROCESS_NAME.matcher(process.name).matches()) {
                    processes.add(process);
                }
            } catch (IOException e) {
                // The process ended or cannot be read: it is left out.
            }
        }
        return processes;
    }

    public static ProcessItem getProcessItem(Context context, PackageInfo packageInfo) {
        PackageManager pm = context.getPackageManager();
        return new ProcessItem(AppNames.getLabel(pm, packageInfo),
                GetProcessSize(packageInfo.applicationInfo), packageInfo.applicationInfo.loadIcon(pm));
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The size of the app's APK file in kB. */
    public static long GetProcessSize(ApplicationInfo applicationInfo) {
        return new File(applicationInfo.sourceDir).length() / 1024;
    }

    /** A size in kB as MB, e.g. 1536 gives "1.5 MB". */
    public static String SetAppSizeFormat(double size) {
        return String.format("%.1f MB", size / 1024);
    }
}
