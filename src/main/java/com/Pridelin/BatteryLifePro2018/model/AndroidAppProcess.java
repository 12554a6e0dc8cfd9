package com.Pridelin.BatteryLifePro2018.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * One running process, read from /proc/&lt;pid&gt;: its name from cmdline and its uid from status.
 */
public class AndroidAppProcess {
    public final String name;
    public final int uid;

    /** Throws IOException when the process has ended or its files cannot be read. */
    public AndroidAppProcess(int pid) throws IOException {
        // cmdline holds the arguments separated by NUL; the first is the process name.
        name = readLine("/proc/" + pid + "/cmdline", "").split("\0")[0];
        // e.g. "Uid:\t10001\t10001\t10001\t10001": the first number is the real uid.
        uid = Integer.parseInt(readLine("/proc/" + pid + "/status", "Uid:").split("\\s+")[1]);
    }

    private static String readLine(String path, String prefix) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            throw new IOException(path + " has no line starting with " + prefix);
        } finally {
            reader.close();
        }
    }

    /** Android names an app's extra processes "package:suffix"; this is the part before ':'. */
    public String getPackageName() {
        return name.split(":")[0];
    }

    public PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(getPackageName(), flags);
    }
}
