/*
 * Shows RAM use as an arc gauge with a "used MB / total MB" label, and offers a button that kills
 * the background processes of non-system apps; a banner ad is added too. At start, a thread posts
 * to mUiHandler, which creates the RAMStats and draws the first reading through LoadMemoryInfo. On
 * click, the running processes are fetched. Then, on mUiHandler, LoadProcesses resolves their
 * packages, each non-system package is killed and counted, a toast reports the count, and the
 * gauge is re-read and animated from 0 up to the new used percentage. usedPercentage is shared
 * state: LoadMemoryInfo writes it and the animation reads it.
 */
package com.Pridelin.BatteryLifePro2018.fragment;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pridelin.BatteryLifePro2018.MainActivity;
import com.Pridelin.BatteryLifePro2018.R;
import com.Pridelin.BatteryLifePro2018.View.ArcProgress;
import com.Pridelin.BatteryLifePro2018.common.AndroidProcesses;
import com.Pridelin.BatteryLifePro2018.common.RAMStats;
import com.Pridelin.BatteryLifePro2018.model.AndroidAppProcess;
import com.Pridelin.BatteryLifePro2018.model.ProcessItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OptimizerFragment extends Fragment {

    private static final int MY_PROGRESSBAR = 9000;
    private TextView tvRamStatus;
    private ArcProgress arcProgress;
    private Button btnOptimize;
    LinearLayout llMain;

    /**
     * Created inside the startup post and read by every call to LoadMemoryInfo.
     */
    private RAMStats ramStat;

    List<ProcessItem> lstItems;
    List<PackageInfo> lstPackages;

    /**
     * Used RAM as a percentage of total, set by LoadMemoryInfo; it is null until that method first
     * runs.
     */
    Double usedPercentage;

    public OptimizerFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_optimizer, container, false);


        llMain = rootView.findViewById(R.id.llOFMain);
        arcProgress = rootView.findViewById(R.id.arc_progress1);
        tvRamStatus = rootView.findViewById(R.id.tv_ram_status);
        btnOptimize = rootView.findViewById(R.id.btn_optimize);

        lstItems = new ArrayList<>();
        lstPackages = new ArrayList<>();
        // The thread only posts back, so RAMStats is built and the views are filled on the
        // handler's thread, after onCreateView has returned the view.
        Runnable mLongHandler = new Runnable() {
            @Override
            public void run() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ramStat = new RAMStats(getContext());
                        LoadMemoryInfo();
                    }
                });
            }
        };

        Thread mThread = new Thread(mLongHandler);
        mThread.start();

        btnOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched on the click's thread and captured as final so the posted runnable can
                // use it.
                final List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();

                Runnable mLongHandler = new Runnable() {
                    @Override
                    public void run() {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LoadProcesses(processes);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                                int c = 0;
                                double si = 0;
                                // Packages whose lookup failed are absent from lstPackages, and
                                // system packages are skipped. c counts the packages that are
                                // killed and si sums their GetProcessSize values. For example,
                                // three user apps give c = 3 and the toast "3 Process Killed".
                                for (PackageInfo packageInfo : lstPackages) {
                                    if (!AndroidProcesses.isSystemPackage(packageInfo)) {
                                        am.killBackgroundProcesses(packageInfo.packageName);
                                        si += AndroidProcesses.GetProcessSize(packageInfo.applicationInfo);
                                        c++;
                                    }
                                }
                                AndroidProcesses.SetAppSizeFormat(si);

                                Toast.makeText(getContext(), String.valueOf(c) + " Process Killed", Toast.LENGTH_LONG).show();

                                // Re-reading memory here updates usedPercentage before the
                                // animator uses it as its end value.
                                LoadMemoryInfo();
                                // Animates the "progress" property of ArcProgress from 0 to the
                                // new integer percentage over 1000 ms, slowing toward the end.
                                // ObjectAnimator finds setProgress through the property name.
                                ObjectAnimator animator = ObjectAnimator.ofInt(arcProgress, "progress", 0, usedPercentage.intValue());
                                animator.setInterpolator(new DecelerateInterpolator());
                                int animationDuration = 1000;
                                animator.setDuration(animationDuration);

                                animator.start();

                            }
                        });
                    }
                };

                Thread mThread = new Thread(mLongHandler);
                mThread.start();
            }
        });

        AdView mAdView = new AdView(this.getContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_unit_id));
        LinearLayout ll = rootView.findViewById(R.id.linearOptimizerAds);
        ll.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        return rootView;
    }

    private Handler mUiHandler = new Handler();

    /**
     * Used RAM is total minus available, and the percentage is used over total times 100. Both
     * amounts are divided by 1024 and rounded for the MB label. For example, a total of 4,000,000
     * and 1,000,000 available give 3,000,000 used, 75% on the gauge, and "2930 MB / 3906 MB".
     */
    private void LoadMemoryInfo() {
        double tram = ramStat.getTotalRAM();
        Double uram = tram - ramStat.getAvailabeRAM();
        usedPercentage = (uram / tram) * 100;

        long usedMB = Math.round(uram / 1024);
        long totalMB = Math.round(tram / 1024);

        arcProgress.setProgress(usedPercentage.intValue());
        tvRamStatus.setText(usedMB + " MB / " + totalMB + " MB");
    }


    /**
     * A process whose package is not installed is skipped, and the first loop goes on with the
     * rest.
     */
    private void LoadProcesses(List<AndroidAppProcess> processes) throws PackageManager.NameNotFoundException {

        // Both lists are cleared so that a second click does not kill or count packages left over
        // from the previous one.
        lstItems.clear();
        lstPackages.clear();
        PackageInfo packageInfo;
        for (AndroidAppProcess appProcess : processes) {
            String procname = appProcess.getPackageName();

            // skip this app's own process
            String myapp = MainActivity.class.getPackage().getName();
            if (!myapp.equals(procname)) {
                try {
                    packageInfo = appProcess.getPackageInfo(this.getContext(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                if (packageInfo != null)
                    lstPackages.add(packageInfo);
            }
        }

        // One ProcessItem is built per resolved package; this list is not read by the click
        // handler, which works from lstPackages.
        for (PackageInfo packageInfo1 : lstPackages) {
            lstItems.add(AndroidProcesses.getProcessItem(this.getContext(), packageInfo1));
        }
    }
}
