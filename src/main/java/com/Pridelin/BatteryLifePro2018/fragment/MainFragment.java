/*
 * Shows live battery readings: a percentage label, a battery image coloured by charge level, a
 * charger icon, texts for health, technology, temperature and voltage, and a banner ad. A receiver
 * for ACTION_BATTERY_CHANGED is registered in onResume and unregistered in onPause, so updates
 * arrive only while the fragment is resumed. Each broadcast starts a thread that posts back to
 * mUiHandler. There, batteryLevel is stored, and setUpStats refills the texts from a BatteryStats
 * built from the same intent. setLableColor then picks the colour, the image and the charger icon.
 */
package com.Pridelin.BatteryLifePro2018.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Pridelin.BatteryLifePro2018.R;
import com.Pridelin.BatteryLifePro2018.common.BatteryStats;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainFragment extends Fragment {

    /**
     * Raw EXTRA_LEVEL value of the latest broadcast, and 0 until one arrives. setUpStats and
     * setLableColor read this field, not the intent, so it must be set before they run.
     */
    int batteryLevel = 0;

    TextView tvBatteryLevel, tvTemp, tvVoltage, tvHealth, tvTech;
    FrameLayout imgBattery;
    ImageView imgBatteryCharge;

    public MainFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // This mirrors the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        getActivity().unregisterReceiver(batteryInfoReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The battery broadcast is sticky, so registering delivers the latest status at once and
        // the views fill without waiting for a change. Registering here, after onCreateView, means
        // the views already exist.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        getActivity().registerReceiver(batteryInfoReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        tvBatteryLevel = rootView.findViewById(R.id.tv_battery_percent);
        tvHealth = rootView.findViewById(R.id.health);
        tvTech = rootView.findViewById(R.id.technology);
        tvTemp = rootView.findViewById(R.id.tempreture);
        tvVoltage = rootView.findViewById(R.id.voltage);

        imgBattery = rootView.findViewById(R.id.img_battery);
        imgBatteryCharge = rootView.findViewById(R.id.img_battery_charging);


        AdView mAdView = new AdView(this.getContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_unit_id));
        LinearLayout ll = rootView.findViewById(R.id.linear);
        ll.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);


        return rootView;
    }

    /**
     * Called only from the posted runnable, right after batteryLevel is updated, so the percent
     * text and the colour both come from the same broadcast. Appending "" turns each BatteryStats
     * value into a String, whatever its type.
     */
    private void setUpStats(Intent intent) {
        BatteryStats batteryStats = new BatteryStats(intent);
        tvBatteryLevel.setText(batteryLevel + "%");
        String chargingState = batteryStats.getBatteryChargingState();
        setLableColor(chargingState);

        tvHealth.setText(batteryStats.getBatteryHealth() + "");
        tvTech.setText(batteryStats.getBatteryTechnology() + "");
        tvTemp.setText(batteryStats.getBatteryTempreture() + "");
        tvVoltage.setText(batteryStats.getBatteryVoltage() + "");
    }

    private void setLableColor(String chargingState) {
        int selectedColor = R.color.colorBattery100;


        // Thresholds are tested from highest to lowest, and the first match wins. Levels of 95 and
        // up use the 100 set, 90 to 94 the 90 set, then 10-point bands down to 10 to 19, and
        // anything below 10 uses the 0 set. For example, 85 fails >= 95 and >= 90, matches >= 80,
        // and gets colorBattery80 with battery_status_80.
        if (batteryLevel >= 95) {
            selectedColor = R.color.colorBattery100;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_100);
        } else if (batteryLevel >= 90) {
            selectedColor = R.color.colorBattery90;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_90);
        } else if (batteryLevel >= 80) {
            selectedColor = R.color.colorBattery80;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_80);
        } else if (batteryLevel >= 70) {
            selectedColor = R.color.colorBattery70;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_70);
        } else if (batteryLevel >= 60) {
            selectedColor = R.color.colorBattery60;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_60);
        } else if (batteryLevel >= 50) {
            selectedColor = R.color.colorBattery50;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_50);
        } else if (batteryLevel >= 40) {
            selectedColor = R.color.colorBattery40;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_40);
        } else if (batteryLevel >= 30) {
            selectedColor = R.color.colorBattery30;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_30);
        } else if (batteryLevel >= 20) {
            selectedColor = R.color.colorBattery20;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_20);
        } else if (batteryLevel >= 10) {
            selectedColor = R.color.colorBattery10;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_10);
        } else {
            selectedColor = R.color.colorBattery0;
            tvBatteryLevel.setTextColor(getResources().getColor(selectedColor));
            imgBattery.setBackgroundResource(R.drawable.battery_status_0);
        }


        // Only the exact strings "USB" and "AC" show a charger icon. Any other state clears the
        // background by passing resource id 0.
        switch (chargingState) {
            case "USB":
                imgBatteryCharge.setBackgroundResource(R.drawable.battery_usb_icon);
                break;
            case "AC":
                imgBatteryCharge.setBackgroundResource(R.drawable.battery_ac_icon);
                break;
            default:
                imgBatteryCharge.setBackgroundResource(0);
                break;
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. Work posted from
     * the receiver's worker threads runs on that thread, and that is where the views are updated.
     */
    private Handler mUiHandler = new Handler();
    /**
     * onReceive runs on the main thread when no handler is given at registration. It starts a new
     * thread whose only job is to post the work back through mUiHandler, so the reading and the
     * view updates still run on the handler's thread.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            Runnable mLongHandler = new Runnable() {

                @Override
                public void run() {
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Defaults to 0 when the extra is missing, which lands in the lowest
                            // colour band.
                            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                            setUpStats(intent);
                        }
                    });
                }

            };
            // A new thread is started for every broadcast received.
            Thread mThread = new Thread(mLongHandler);
            mThread.start();
        }
    };
}
