/*
 * Robolectric tests that place home-screen widgets through the shadow AppWidgetManager, run the
 * ProviderHelper service that placement starts, and read the TextViews it draws into each widget.
 * Each test first seeds system state: a sticky battery broadcast, the active network, StatFs
 * figures and traffic counters. It then calls place(), advances the service with
 * ServiceFloatingTest.nextTick(), and compares the widget texts. stop() destroys the service after
 * every test.
 */
package com.zalralix.overlaysystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zalralix.overlaysystemmonitor.Activities.ConfigureWidget;
import com.zalralix.overlaysystemmonitor.statshelpers.ProviderHelper;
import com.zalralix.overlaysystemmonitor.statsproviders.ProviderBig;
import com.zalralix.overlaysystemmonitor.statsproviders.SuperSmall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * Set only by place() and destroyed by stop() after each test, so every test must call
     * place().
     */
    private ServiceController<ProviderHelper> helper;

    /** Places a first widget, as the home screen does, and runs the service that it starts. */
    private int place() {
        // Placing the widget runs the provider's callbacks; the next started service must be
        // ProviderHelper.
        int widgetId = shadowOf(manager).createWidget(ProviderBig.class, R.layout.widget_layout);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ProviderHelper.class.getName(), started.getComponent().getClassName());
        // Builds the service from that same intent and runs onCreate, then onStartCommand with
        // flags 0 and start id 1.
        helper = Robolectric.buildService(ProviderHelper.class, started).create().startCommand(0, 1);
        return widgetId;
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @After
    public void stop() {
        helper.destroy();
    }

    @Test
    public void placedWidgetShowsTheRowsLeftOn() throws Exception {
        // A level of 40 on a scale of 50 gives 80%, and 315 tenths of a degree give 31.5°C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // Sets the name that NetworkInfo.getTypeName returns, which the widget prints after
        // "Type".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(wifi);
        // ShadowStatFs uses 4096-byte blocks, so 262144 blocks make 1024MB and 131072 available
        // blocks make 512MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024 * 256, 0, 512 * 256);
        ShadowTrafficStats.setTotalTxBytes(5000);
        int widgetId = place();
        // The counter rises by 1500 bytes between placement and the tick, and 1500/1024 truncates
        // to the "Up 1KB" expected below.
        ShadowTrafficStats.setTotalTxBytes(6500);
        ServiceFloatingTest.nextTick();
        assertEquals("System", text(widgetId, R.id.textSystemTitle));
        assertEquals("Battery 80%", text(widgetId, R.id.textBattery));
        assertEquals("Temperature 31.5°C", text(widgetId, R.id.textTemp));
        // CPU, uptime and RAM come from the host running the test, so only their format is
        // checked.
        assertTrue(text(widgetId, R.id.textCpu).matches("CPU \\d+%"));
        assertTrue(text(widgetId, R.id.textUptime).matches("Uptime [\\d:]+"));
        assertTrue(text(widgetId, R.id.textRam).matches("RAM [1-9]\\d*MB/[1-9]\\d*MB"));
        assertEquals("Storage 512MB/1024MB", text(widgetId, R.id.textMemory));
        assertEquals("Type WIFI", text(widgetId, R.id.textNetType));
        assertEquals("Up 1KB", text(widgetId, R.id.textNetUp));

        // Both changes take effect on the next tick: the CPU row turns GONE while RAM stays
        // visible, and having no active network reads "none".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ConfigureWidget.CPU, false).commit();
        connectivity.setActiveNetworkInfo(null);
        ServiceFloatingTest.nextTick();
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.GONE, widget.findViewById(R.id.textCpu).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.textRam).getVisibility());
        assertEquals("Type none", text(widgetId, R.id.textNetType));
    }

    /** Takes a widget off the home screen; the last one of its size disables its provider. */
    private void remove(int widgetId) {
        AppWidgetProvider provider = shadowOf(manager).getAppWidgetProviderFor(widgetId);
        // Dropping the id from the shadow's widget map makes the manager stop listing the widget
        // before its provider receives DISABLED.
        ReflectionHelpers.<Map<Integer, ?>>getField(shadowOf(manager), "widgetInfos").remove(widgetId);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }

    @Test
    public void removingTheLastWidgetStopsTheUpdates() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        int widgetId = place();
        int smallId = shadowOf(manager).createWidget(SuperSmall.class, R.layout.widget_layout);
        remove(widgetId);
        // A SuperSmall widget is still placed, so the service keeps running and still fills its
        // time text on the next tick.
        assertNull(shadowOf(app).getNextStoppedService());
        ServiceFloatingTest.nextTick();
        assertNotEquals("", text(smallId, R.id.textTime));

        remove(smallId);
        // With no widget left, DISABLED stops ProviderHelper and clears its static widgetPlaced
        // flag.
        assertEquals(ProviderHelper.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(ProviderHelper.class, "widgetPlaced"));
    }
}
