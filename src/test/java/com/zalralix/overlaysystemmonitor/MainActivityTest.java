/*
 * Checks the picker screen: at setup it shows the bug image and asks for overlay permission,
 * tapping either bug view starts ServiceFloating with the Mate named Bug and finishes, and a
 * LAUNCH extra of YES starts the overlay directly.
 */
package com.zalralix.overlaysystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.zalralix.overlaysystemmonitor.Activities.MainActivity;
import com.zalralix.overlaysystemmonitor.Models.Mate;
import com.zalralix.overlaysystemmonitor.Service.ServiceFloating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensThePickerWithTheBugAndAsksForTheOverlayPermission() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = activity.findViewById(R.id.imageView3);
        // getCreatedFromResId tells which drawable resource the view was given.
        assertEquals(R.drawable.bug_static, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The permission screen is the first activity started at setup, and its data names this
        // app's package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.zalralix.overlaysystemmonitor", settings.getDataString());
    }

    @Test
    public void tappingTheBugStartsTheOverlayWithItAndCloses() {
        // A fresh activity per id, since each click finishes it; both views must act alike.
        for (int id : new int[]{R.id.imageView3, R.id.imageView7}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(id).performClick();
            Intent service = shadowOf(activity).getNextStartedService();
            assertEquals(ServiceFloating.class.getName(), service.getComponent().getClassName());
            assertEquals("Bug", ((Mate) service.getParcelableExtra("model")).getName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void launchYesStartsTheOverlay() {
        Intent launch = new Intent().putExtra("LAUNCH", "YES");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Only the service class is checked here, not which model it carries.
        assertEquals(ServiceFloating.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
