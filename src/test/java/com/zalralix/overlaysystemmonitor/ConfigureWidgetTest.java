/*
 * The first test saves a mix of rows and an opacity, then checks the stored keys, the activity
 * result, the widget refresh, the overlay service start and what a reopened screen shows; the
 * second checks that Back saves and starts nothing. Both use the app's default preferences.
 */
package com.zalralix.overlaysystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.zalralix.overlaysystemmonitor.Activities.ConfigureWidget;
import com.zalralix.overlaysystemmonitor.Models.Mate;
import com.zalralix.overlaysystemmonitor.statsproviders.ProviderSmall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigureWidgetTest {
    /**
     * CHECKS and KEYS pair by index, each box stored under the key at its position, so both arrays
     * must keep the same order and length.
     */
    static final int[] CHECKS = {R.id.checkTimeTitle, R.id.checkTime, R.id.checkDate, R.id.checkSystemTitle,
            R.id.checkBattery, R.id.checkTemp, R.id.checkCpu, R.id.checkUptime, R.id.checkMemoryTitle, R.id.checkMemory,
            R.id.checkRam, R.id.checkNetworkTitle, R.id.checkNetIp, R.id.checkNetType, R.id.checkNetUp, R.id.checkNetDown};
    static final String[] KEYS = {"TIMETITLE", "TIME", "DATE", "SYSTEMTITLE", "BATTERY", "BATTERYTEMP", "CPU", "UPTIME",
            "MEMORYTITLE", "MEMORY", "RAM", "NETWORKTITLE", "IPADDRESS", "NETWORKTYPE", "NETWORKUP", "NETWORKDOWN"};

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private ConfigureWidget open(int widgetId) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(ConfigureWidget.class, intent).setup().get();
    }

    @Test
    public void saveStoresEveryChoiceUpdatesTheWidgetAndStartsTheMonitor() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Each update then builds a new view object, so assertNotSame below can see that saving
        // refreshed the widget.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = shadowOf(manager).createWidget(ProviderSmall.class, R.layout.widget_layout);
        Object widgetBefore = shadowOf(manager).getViewFor(widgetId);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // ProviderHelper, for the first widget

        ConfigureWidget activity = open(widgetId);
        SeekBar seekBar = activity.findViewById(R.id.seekBarAlpha);
        // An unsaved screen starts at 50 with every box checked.
        assertEquals(50, seekBar.getProgress());
        for (int i = 0; i < CHECKS.length; i++) {
            CheckBox check = activity.findViewById(CHECKS[i]);
            assertTrue(KEYS[i], check.isChecked());
            // Even indexes stay checked and odd ones are cleared, so both states are saved.
            check.setChecked(i % 2 == 0);
        }
        seekBar.setProgress(95);
        activity.findViewById(R.id.saveConfig).performClick();

        for (int i = 0; i < KEYS.length; i++)
            assertEquals(KEYS[i], i % 2 == 0, prefs.getBoolean(KEYS[i], i % 2 != 0));
        // The mapping is fixed by example only: progress 95 saves ALPHA 10, and reopening shows
        // 90, not 95.
        assertEquals(10, prefs.getInt(ConfigureWidget.ALPHA, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertNotSame(widgetBefore, shadowOf(manager).getViewFor(widgetId));
        // Saving starts the overlay with the Mate named Monitor, read from the intent's model
        // extra.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("Monitor", ((Mate) service.getParcelableExtra("model")).getName());
        assertTrue(activity.isFinishing());

        ConfigureWidget reopened = open(widgetId);
        assertEquals(90, ((SeekBar) reopened.findViewById(R.id.seekBarAlpha)).getProgress());
        for (int i = 0; i < CHECKS.length; i++)
            assertEquals(KEYS[i], i % 2 == 0, ((CheckBox) reopened.findViewById(CHECKS[i])).isChecked());
    }

    @Test
    public void backCancelsAndSavesNothing() {
        // Widget id 7 was never created; the cancel path needs no placed widget.
        ConfigureWidget activity = open(7);
        ((CheckBox) activity.findViewById(R.id.checkCpu)).setChecked(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Only the cleared CPU box's key is checked: Back must not have stored it.
        assertFalse(prefs.contains(ConfigureWidget.CPU));
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }
}
