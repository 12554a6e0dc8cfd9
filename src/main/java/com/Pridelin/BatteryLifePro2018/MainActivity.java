/*
 * Builds the launcher screen from a ViewPager whose FragmentPagerAdapter creates each page's
 * fragment on demand and labels it from TITLES. The page count is taken from TITLES, so the array
 * and the switch in getItem must grow together. Any position past 1 falls to the default case and
 * yields an OptimizerFragment.
 */
package com.Pridelin.BatteryLifePro2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.Pridelin.BatteryLifePro2018.fragment.BatteryUsageFragment;
import com.Pridelin.BatteryLifePro2018.fragment.MainFragment;
import com.Pridelin.BatteryLifePro2018.fragment.OptimizerFragment;

/**
 * The launcher: a ViewPager over the battery, running-apps and optimizer screens, in that order.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Entry i must title the fragment that getItem returns for position i; getPageTitle resolves
     * the id with getString.
     */
    private static final int[] TITLES = {R.string.title_battery, R.string.title_battery_usage, R.string.title_optimizer};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it has made in the fragment manager and calls
        // getItem only for a position that has none yet, so each case returns a new instance.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MainFragment();
                    case 1:
                        return new BatteryUsageFragment();
                    default:
                        return new OptimizerFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
    }
}
