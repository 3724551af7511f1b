/*
 * Covers how stored preferences shape the overlay window and its notification, what one timer tick
 * writes into the figures, the fall back to the picker with no model, replacing the window on a
 * second start, dragging, and the hide, show and close cycle driven from the notification. Each
 * test keeps its ServiceController in a field; the After method destroys it so no window, timer or
 * notification reaches the next test, and tests that destroy it themselves set the field to null.
 */
package com.zalralix.overlaysystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalralix.overlaysystemmonitor.Activities.ConfigureWidget;
import com.zalralix.overlaysystemmonitor.Activities.MainActivity;
import com.zalralix.overlaysystemmonitor.Models.Mate;
import com.zalralix.overlaysystemmonitor.Service.ServiceFloating;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceFloatingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<ServiceFloating> controller;

    /** Starts the overlay with the picker's Bug, as MainActivity does. */
    private ServiceFloating start(Intent intent) {
        // By default the first model in MainActivity's list, which later checks expect to be named
        // Bug.
        if (intent == null)
            intent = new Intent(app, ServiceFloating.class).putExtra("model", MainActivity.getModelList().get(0));
        controller = Robolectric.buildService(ServiceFloating.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    private static List<View> overlays() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Lists the views currently added to the window manager, so a removed overlay drops out.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Waits for the service's timer to post its next tick, then runs it on the main thread. */
    static void nextTick() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The timer ticks on its own thread, so this polls up to 300 times at 10 ms, about 3
        // seconds, until the main looper has work; idle() then runs all of it.
        for (int i = 0; i < 300 && looper.isIdle(); i++)
            Thread.sleep(10);
        looper.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @After
    public void stop() {
        if (controller != null)
            controller.destroy();
    }

    @Test
    public void showsTheChosenRowsAtTheStoredOpacityWithItsNotification() {
        // Stored before start so the service reads them as it builds the window; commit writes at
        // once.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(ConfigureWidget.RAM, false).putBoolean(ConfigureWidget.NETWORKDOWN, false)
                .putInt(ConfigureWidget.ALPHA, 40).commit();
        start(null);
        View overlay = overlays().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
        assertEquals(0.4f, params.alpha, 0.001f);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layoutCpu).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.layoutRAM).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.progressMemory).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layoutUpload).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.layoutDownload).getVisibility());

        Notification notification = shadowOf(notifications).getNotification(ServiceFloating.ID_NOTIFICATION);
        // A running overlay gets an ongoing notification with just Close.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(1, notification.actions.length);
        assertEquals("Close", notification.actions[0].title);
    }

    @Test
    public void eachTickFillsTheFigures() throws Exception {
        // The mobile counters set before start become the service's baseline; before one tick, up
        // then rises by 1500 bytes and down by exactly 2 MB.
        ShadowTrafficStats.setMobileTxBytes(5000);
        ShadowTrafficStats.setMobileRxBytes(1000);
        start(null);
        ShadowTrafficStats.setMobileTxBytes(6500);
        ShadowTrafficStats.setMobileRxBytes(1000 + 2 * 1048576);
        nextTick();
        View overlay = overlays().get(0);
        String cpu = ((TextView) overlay.findViewById(R.id.textCpuValue)).getText().toString();
        // Real /proc values vary, so any whole percent 0 to 100 passes, but the bar must match the
        // text.
        assertTrue(cpu, cpu.matches("(100|\\d\\d?)%"));
        assertEquals(cpu, ((ProgressBar) overlay.findViewById(R.id.progressCpu)).getProgress() + "%");
        String ram = ((TextView) overlay.findViewById(R.id.textMemoryValue)).getText().toString();
        String[] mb = ram.split("MB/|MB");
        // The text reads available MB over total MB; splitting on both MB markers leaves the two
        // numbers, and the bar must be their percentage within 1.
        assertTrue(ram, Long.parseLong(mb[0]) > 0 && Long.parseLong(mb[0]) <= Long.parseLong(mb[1]));
        assertEquals(Long.parseLong(mb[0]) * 100 / Long.parseLong(mb[1]), ((ProgressBar) overlay.findViewById(R.id.progressMemory)).getProgress(), 1);
        // 1500 bytes shows as 1KB and 2 x 1048576 as 2MB.
        assertEquals("1KB", ((TextView) overlay.findViewById(R.id.textNetworkUpValue)).getText().toString());
        assertEquals("2MB", ((TextView) overlay.findViewById(R.id.textNetworkDownValue)).getText().toString());
    }

    @Test
    public void withoutAModelItOpensThePicker() {
        ServiceFloating service = start(new Intent(app, ServiceFloating.class));
        // The system restarts a sticky service with no intent.
        service.onStartCommand(null, 0, 2);
        // One picker start per start command, each with FLAG_ACTIVITY_NEW_TASK since a service has
        // no task of its own.
        for (int i = 0; i < 2; i++) {
            Intent picker = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), picker.getComponent().getClassName());
            assertTrue((picker.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void aSecondStartReplacesTheOverlay() {
        start(null);
        controller.startCommand(0, 2);
        // Two start commands on one service must leave exactly one overlay added.
        assertEquals(1, overlays().size());
    }

    @Test
    public void draggingMovesTheWindowByTheFingersTravel() {
        start(null);
        View overlay = overlays().get(0);
        // A drag of 30 by 60 moves the window the same, so it began at 0,100.
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 200);
        touch(overlay, MotionEvent.ACTION_MOVE, 130, 260);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(160, params.y);
    }

    @Test
    public void doubleTapHidesAndTheNotificationShowsOrClosesIt() throws Exception {
        ServiceFloating service = start(null);
        View overlay = overlays().get(0);
        // Down, up, down at one spot is a double tap on the second down, and the service stops
        // itself.
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(overlay, MotionEvent.ACTION_UP, 10, 10);
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Stopping itself only asks to stop here, so destroy runs onDestroy, which must remove the
        // overlay.
        controller.destroy();
        controller = null;
        assertTrue(overlays().isEmpty());

        Notification notification = shadowOf(notifications).getNotification(ServiceFloating.ID_NOTIFICATION);
        // Once hidden the notification stays, now with Show Monitor and then Close.
        assertEquals("Show Monitor", notification.actions[0].title);
        assertEquals("Close", notification.actions[1].title);

        notification.contentIntent.send();
        assertEquals(ConfigureWidget.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Show starts the service again with the Bug model; running it brings back one overlay and
        // a notification with only Close.
        notification.actions[0].actionIntent.send();
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals("Bug", ((Mate) show.getParcelableExtra("model")).getName());
        start(show);
        assertEquals(1, overlays().size());
        assertEquals(1, shadowOf(notifications).getNotification(ServiceFloating.ID_NOTIFICATION).actions.length);

        notification.actions[1].actionIntent.send();
        // Close arrives as a start command; handling it cancels the notification and stops the
        // service.
        service = controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2).get();
        assertNull(shadowOf(notifications).getNotification(ServiceFloating.ID_NOTIFICATION));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
