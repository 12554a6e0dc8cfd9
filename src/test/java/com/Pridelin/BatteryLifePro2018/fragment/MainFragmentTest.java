/*
 * Runs the battery screen under Robolectric, fed with sticky ACTION_BATTERY_CHANGED broadcasts
 * built by battery(). The tests check the percent text, its colour band, the battery and charging
 * images, and the detail labels that BatteryStats produces. They also check that updates stop once
 * the activity is paused, and the BatteryStats word for each health code and for a wireless plug
 * state. Screen updates are awaited with idleUntil because the app posts its results back to the
 * main looper.
 */
package com.Pridelin.BatteryLifePro2018.fragment;

import static com.Pridelin.BatteryLifePro2018.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.Pridelin.BatteryLifePro2018.MainActivity;
import com.Pridelin.BatteryLifePro2018.R;
import com.Pridelin.BatteryLifePro2018.common.BatteryStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * The scale is fixed at 100, so level equals the percent shown; the other extras are fixed so
     * the detail labels have known values: Good, Li-ion, 315 tenths of a degree and 4180 mV.
     */
    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the screen to show level and checks its colour, battery image and charging icon. */
    private static void assertShows(Activity activity, int level, int color, int image, int chargingIcon)
            throws Exception {
        // idleUntil gives up after about 300 rounds without failing, so the assertion below is
        // what reports a screen that never updated.
        idleUntil(() -> text(activity, R.id.tv_battery_percent).equals(level + "%"));
        TextView percent = activity.findViewById(R.id.tv_battery_percent);
        assertEquals(level + "%", percent.getText().toString());
        assertEquals(activity.getColor(color), percent.getCurrentTextColor());
        // getCreatedFromResId names the drawable resource the background was inflated from, so the
        // band is checked by resource rather than by pixels.
        assertEquals(image, shadowOf(activity.findViewById(R.id.img_battery).getBackground()).getCreatedFromResId());
        // 0 means no charging icon is expected, and the background must then be null.
        if (chargingIcon == 0) {
            assertNull(activity.findViewById(R.id.img_battery_charging).getBackground());
        } else {
            assertEquals(chargingIcon,
                    shadowOf(activity.findViewById(R.id.img_battery_charging).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void showsEachBatteryBroadcastWhileResumed() throws Exception {
        // Sent as sticky before launch, so a receiver registered during launch gets 87% at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(87, BatteryManager.BATTERY_PLUGGED_USB));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // 87% on USB falls in the 80 band and shows the USB icon.
        assertShows(activity, 87, R.color.colorBattery80, R.drawable.battery_status_80, R.drawable.battery_usb_icon);
        assertEquals("Good", text(activity, R.id.health));
        assertEquals("Li-ion", text(activity, R.id.technology));
        assertEquals("31.5 °C", text(activity, R.id.tempreture));
        assertEquals("4180 mV", text(activity, R.id.voltage));

        // 5% unplugged: the lowest band and no charging icon.
        activity.sendStickyBroadcast(battery(5, 0));
        assertShows(activity, 5, R.color.colorBattery0, R.drawable.battery_status_0, 0);

        // After pause the 50% broadcast must not reach the screen, so the text stays at 5%; the
        // sleep and one idle pass give any posted update time to land before the check.
        controller.pause();
        activity.sendStickyBroadcast(battery(50, 0));
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals("5%", text(activity, R.id.tv_battery_percent));
    }

    @Test
    public void topBandStartsAt95AndAcShowsItsIcon() throws Exception {
        // 95 is the lowest level expected to show the 100 band.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(95, BatteryManager.BATTERY_PLUGGED_AC));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertShows(activity, 95, R.color.colorBattery100, R.drawable.battery_status_100, R.drawable.battery_ac_icon);
    }

    @Test
    public void healthWordsAndUnpluggedState() {
        int[] health = {BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE,
                BatteryManager.BATTERY_HEALTH_COLD, BatteryManager.BATTERY_HEALTH_UNKNOWN};
        String[] words = {"Overheat", "Dead", "Over voltage", "Unspecified failure", "Cold", "Unknown"};
        for (int i = 0; i < health.length; i++) {
            // Only the health extra changes: putExtra on the built intent replaces its Good value.
            BatteryStats stats = new BatteryStats(battery(50, 0).putExtra(BatteryManager.EXTRA_HEALTH, health[i]));
            assertEquals(words[i], stats.getBatteryHealth());
        }
        // Wireless is neither USB nor AC; MainFragment switches on the state, so it must not be null.
        assertEquals("", new BatteryStats(battery(50, BatteryManager.BATTERY_PLUGGED_WIRELESS)).getBatteryChargingState());
    }
}
