/*
 * Lists the apps behind the running processes in a ListView sorted by the items' natural order,
 * and appends a banner ad to a LinearLayout in the layout. onCreateView creates empty lists, gives
 * the item list to a ProcessAdapter, fills it through LoadProcesses, sorts it, and only then
 * attaches the adapter. LoadProcesses collects package info into lstPackages, then turns each
 * entry into a ProcessItem through AndroidProcesses.
 */
package com.Pridelin.BatteryLifePro2018.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Pridelin.BatteryLifePro2018.MainActivity;
import com.Pridelin.BatteryLifePro2018.R;
import com.Pridelin.BatteryLifePro2018.adapter.ProcessAdapter;
import com.Pridelin.BatteryLifePro2018.common.AndroidProcesses;
import com.Pridelin.BatteryLifePro2018.model.AndroidAppProcess;
import com.Pridelin.BatteryLifePro2018.model.ProcessItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatteryUsageFragment extends Fragment {

    ListView lvTasks;

    /**
     * Backing list that is shared with the adapter. LoadProcesses and the sort change it in place,
     * which is why notifyDataSetChanged is called afterwards.
     */
    List<ProcessItem> lstItems;
    /**
     * Packages resolved by the first pass of LoadProcesses; the second pass reads from this list.
     */
    List<PackageInfo> lstPackages;
    ArrayAdapter<ProcessItem> adapter;
    TextView tv2;

    public BatteryUsageFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_batteryusage, container, false);

        lvTasks = rootView.findViewById(R.id.lv_tasks);
        lstItems = new ArrayList<>();
        lstPackages = new ArrayList<>();
        // The adapter gets lstItems itself, so later changes to that list appear once the adapter
        // is notified.
        adapter = new ProcessAdapter(rootView,inflater, lstItems);
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        // A NameNotFoundException escaping LoadProcesses is only printed; items added before it
        // are still sorted and shown.
        try {
            LoadProcesses(processes);
        } catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
        // Sorting uses ProcessItem's compareTo and runs before the adapter is attached, so the
        // list is in order when it first appears.
        Collections.sort(lstItems);
        adapter.notifyDataSetChanged();
        lvTasks.setAdapter(adapter);

        // The ad view is built in code, so its size and unit id must be set before loadAd is
        // called.
        AdView mAdView = new AdView(this.getContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_unit_id));
        LinearLayout ll = rootView.findViewById(R.id.linearUsageFragment);
        ll.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    /**
     * Runs in two passes: first resolve a PackageInfo for every process except this app's own,
     * dropping lookups that return null or find no installed package, then build one ProcessItem
     * per collected package.
     */
    private void LoadProcesses(List<AndroidAppProcess> processes) throws PackageManager.NameNotFoundException {
        lstItems.clear();
        PackageInfo packageInfo;
        for(AndroidAppProcess appProcess : processes){
            String procname = appProcess.getPackageName();

            // skip this app's own process
            String myapp = MainActivity.class.getPackage().getName();
            if(!myapp.equals(procname)) {
                try {
                    // GET_META_DATA asks for the package's meta-data along with its info.
                    packageInfo = appProcess.getPackageInfo(this.getContext(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {continue;}
                if (packageInfo != null)
                    lstPackages.add(packageInfo);
            }
        }
        // Each resolved package yields one item with no de-duplication, so two processes of the
        // same app produce two rows.
        for (PackageInfo packageInfo1 : lstPackages) {
            lstItems.add(AndroidProcesses.getProcessItem(this.getContext(), packageInfo1));
        }
    }
}
