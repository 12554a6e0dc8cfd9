/*
 * Runs the running-apps and optimizer pages under Robolectric against real processes started on
 * the host with Host.startProcess, which needs root. Packages are installed into the shadow
 * PackageManager with APK files of chosen sizes in a temporary folder. Each test records its
 * processes so that stopProcesses ends them afterwards. The tests check the list's filtering and
 * order, which /proc entries AndroidProcesses keeps, the memory readout and gauge, and which
 * packages optimizing kills.
 */
package com.Pridelin.BatteryLifePro2018.fragment;

import static com.Pridelin.BatteryLifePro2018.Host.idleUntil;
import static com.Pridelin.BatteryLifePro2018.Host.install;
import static com.Pridelin.BatteryLifePro2018.Host.startProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Pridelin.BatteryLifePro2018.MainActivity;
import com.Pridelin.BatteryLifePro2018.R;
import com.Pridelin.BatteryLifePro2018.common.AndroidProcesses;
import com.Pridelin.BatteryLifePro2018.model.AndroidAppProcess;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The running-apps and optimizer screens, over app processes started on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ProcessScreensTest {
    /**
     * Holds the APK files that install creates; JUnit deletes the folder after each test, so the
     * sizes GetProcessSize reads exist only during that test.
     */
    @Rule
    public TemporaryFolder apks = new TemporaryFolder();

    /**
     * Each test runs on a new instance, so the list holds only that test's processes.
     */
    private final List<Process> processes = new ArrayList<>();

    @After
    public void stopProcesses() throws InterruptedException {
        for (Process process : processes) {
            // waitFor after destroy ensures each process has ended before the next test reads
            // /proc.
            process.destroy();
            process.waitFor();
        }
    }

    @Test
    public void listsOtherRunningAppsLargestFirst() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        install(pm, apks.getRoot(), "com.example.alpha", "Alpha", 300, false);
        install(pm, apks.getRoot(), "com.example.beta", "Beta", 100, false);
        // A running package that is not installed comes first and is left out; Beta starts next,
        // so only the sort puts Alpha on top.
        processes.add(startProcess(10003, "com.example.gone"));
        processes.add(startProcess(10002, "com.example.beta"));
        processes.add(startProcess(10001, "com.example.alpha"));
        // A process named after this app's own package, which the list must not show.
        processes.add(startProcess(10004, "com.Pridelin.BatteryLifePro2018"));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        ListView list = activity.findViewById(R.id.lv_tasks);

        // Two rows: com.example.gone has no installed package and this app's own process is
        // excluded, leaving Alpha and Beta.
        assertEquals(2, list.getAdapter().getCount());
        String[] names = {"Alpha", "Beta"};
        // Sizes in kB as text: the 300 kB file from install becomes "300" through GetProcessSize's
        // division by 1024.
        String[] sizes = {"300", "100"};
        for (int i = 0; i < names.length; i++) {
            // Child i is row i only while the list is scrolled to the top.
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_app_title)).getText().toString());
            assertEquals(sizes[i], ((TextView) row.findViewById(R.id.tv_app_size)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.img_app_icon)).getDrawable());
        }
    }

    @Test
    public void onlyAppUidsWithPackageNamesCountAndSuffixesAreDropped() throws Exception {
        // Three cases: an app uid with a ":remote" suffix is kept, uid 0 is below
        // FIRST_APPLICATION_UID, and a path fails the package-name pattern.
        processes.add(startProcess(10005, "com.example.delta:remote"));
        processes.add(startProcess(0, "com.example.root"));
        processes.add(startProcess(10006, "/usr/bin/sleep"));

        List<String> names = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Other app processes on the host may also be listed, so the checks use contains rather
        // than whole lists.
        for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
            names.add(process.name);
            packages.add(process.getPackageName());
        }
        assertTrue(names.contains("com.example.delta:remote"));
        assertTrue(packages.contains("com.example.delta"));
        assertFalse(names.contains("com.example.root"));
        assertFalse(names.contains("/usr/bin/sleep"));
    }

    /**
     * The shadow ActivityManager reports the MemoryInfo set here, so the screen reads this
     * availMem.
     */
    private static void setAvailable(ActivityManager am, long bytes) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = bytes;
        shadowOf(am).setMemoryInfo(memoryInfo);
    }

    @Test
    public void showsMemoryAndKillsNonSystemAppsOnOptimize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        install(pm, apks.getRoot(), "com.example.alpha", "Alpha", 300, false);
        install(pm, apks.getRoot(), "com.example.beta", "Beta", 100, false);
        install(pm, apks.getRoot(), "com.example.system", "System", 100, true);
        processes.add(startProcess(10005, "com.example.gone"));
        processes.add(startProcess(10001, "com.example.alpha"));
        processes.add(startProcess(10002, "com.example.beta"));
        processes.add(startProcess(10003, "com.example.system"));
        processes.add(startProcess(10004, "com.Pridelin.BatteryLifePro2018"));
        // The total is taken from the host's /proc/meminfo, whose first line is MemTotal in kB;
        // availMem is in bytes, so totalKB * 256 is a quarter of it and totalKB * 512 a half.
        BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
        long totalKB = Long.parseLong(meminfo.readLine().replaceAll("\\D", ""));
        meminfo.close();
        // A quarter of MemTotal is available: 75% used.
        setAvailable(am, totalKB * 256);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        TextView status = activity.findViewById(R.id.tv_ram_status);
        // The RAM text is filled in later, so the test waits for it to be non-empty.
        idleUntil(() -> status.getText().length() > 0);

        // With a MemTotal of 8,000,000 kB, 6,000,000 kB used gives 5859 MB, and the total rounds
        // from 7812.5 up to 7813 MB.
        assertEquals(Math.round(totalKB * 0.75 / 1024) + " MB / " + Math.round(totalKB / 1024.0) + " MB",
                status.getText().toString());
        Object arc = activity.findViewById(R.id.arc_progress1);
        // The gauge has no getter, so its private field is read; 75 is the used share in percent.
        assertEquals(75, (int) ReflectionHelpers.getField(arc, "progress"));

        // Half the memory is free before the click, so the refresh after optimizing shows 50%.
        setAvailable(am, totalKB * 512);
        activity.findViewById(R.id.btn_optimize).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Advances the main looper's clock by one second so that delayed work posted after the
        // kills runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Only alpha and beta: not the uninstalled package, the system app or this app's own process.
        assertEquals("2 Process Killed", ShadowToast.getTextOfLatestToast());
        // The shadow keeps only the last package passed to killBackgroundProcesses, and the kill
        // order is not fixed, so either package is accepted.
        assertTrue(Arrays.asList("com.example.alpha", "com.example.beta").contains(shadowOf(am).getBackgroundPackage()));
        assertEquals(Math.round(totalKB * 0.5 / 1024) + " MB / " + Math.round(totalKB / 1024.0) + " MB",
                status.getText().toString());
        assertEquals(50, (int) ReflectionHelpers.getField(arc, "progress"));
    }
}
