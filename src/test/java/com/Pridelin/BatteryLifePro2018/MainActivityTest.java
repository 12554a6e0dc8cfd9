/*
 * Launches MainActivity through create, start and resume under Robolectric and checks its pager
 * and the manifest. The first test walks the three pages, asking the adapter for each fragment and
 * checking its class, its inflated view and its title. The second reads the receivers declared for
 * the app's package and expects BatteryInfoReceiver at index 0.
 */
package com.Pridelin.BatteryLifePro2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.Pridelin.BatteryLifePro2018.common.BatteryInfoReceiver;
import com.Pridelin.BatteryLifePro2018.fragment.BatteryUsageFragment;
import com.Pridelin.BatteryLifePro2018.fragment.MainFragment;
import com.Pridelin.BatteryLifePro2018.fragment.OptimizerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: MainActivity launched as the host launches it; the README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheBatteryScreenAndReachesTheOthers() {
        // setup() runs the lifecycle up to resume, so the pager is attached and page 0 exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);

        assertEquals(0, pager.getCurrentItem());
        Class<?>[] screens = {MainFragment.class, BatteryUsageFragment.class, OptimizerFragment.class};
        String[] titles = {"Battery", "Battery Usage", "Optimizer"};
        for (int i = 0; i < screens.length; i++) {
            pager.setCurrentItem(i, false);
            // instantiateItem returns the fragment already held for position i, so this is the one
            // the pager shows rather than a new one.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(screens[i], shown.getClass());
            // A non-null view shows the fragment was inflated, not just constructed.
            assertNotNull(shown.getView());
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void declaresTheBatteryInfoReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] receivers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        // Only index 0 is checked, so the receiver must be the first one declared.
        assertEquals(BatteryInfoReceiver.class.getName(), receivers[0].name);
    }
}
