package com.Pridelin.BatteryLifePro2018;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** What the tests need of the host: app processes on this machine, installed packages, waiting. */
public class Host {

    /** Runs the main looper until done holds; the app posts back from its own threads. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A process named name under uid, as an app's process is (needs root). */
    public static Process startProcess(int uid, String name) throws Exception {
        Process process = new ProcessBuilder("setpriv", "--reuid=" + uid, "--regid=" + uid, "--clear-groups",
                "bash", "-c", "exec -a " + name + " sleep 60").start();
        File cmdline = new File("/proc/" + process.pid() + "/cmdline");
        for (int i = 0; i < 300 && !new String(Files.readAllBytes(cmdline.toPath())).startsWith(name + "\0"); i++) {
            Thread.sleep(10);
        }
        return process;
    }

    /** Installs packageName with an APK file of kB kilobytes in apkDir. */
    public static void install(PackageManager pm, File apkDir, String packageName, String label, int kB,
                               boolean system) throws Exception {
        File apk = new File(apkDir, packageName + ".apk");
        RandomAccessFile file = new RandomAccessFile(apk, "rw");
        file.setLength(kB * 1024L);
        file.close();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(pm).installPackage(info);
    }
}
