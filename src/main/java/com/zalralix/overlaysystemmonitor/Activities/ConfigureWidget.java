/*
 * Lets the user pick which system-monitor items an app widget shows and how opaque the overlay is,
 * then saves the choice and starts the floating overlay. onCreate loads the saved choices from the
 * default SharedPreferences into the checkboxes and the seek bar. saveConfig reads the controls
 * back and writes them under the same keys. It then refreshes the widget, returns the widget id
 * with RESULT_OK and starts ServiceFloating with a fixed Mate model. onCreate must run first,
 * because saveConfig reads the views and the context field that onCreate assigns.
 */
package com.zalralix.overlaysystemmonitor.Activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zalralix.overlaysystemmonitor.Models.Mate;
import com.zalralix.overlaysystemmonitor.R;
import com.zalralix.overlaysystemmonitor.Service.ServiceFloating;

public class ConfigureWidget extends Activity {
    Button saveButton;
    /**
     * Read from the launching intent's extras in onCreate. It stays 0 when the intent has no
     * extras, and becomes INVALID_APPWIDGET_ID when the extras lack the widget-id key.
     */
    int widgetID;
    /**
     * Set to this activity in onCreate and used by saveConfig to reach AppWidgetManager and the
     * package name, so it is null until onCreate has run.
     */
    public ConfigureWidget context;
    /**
     * Passed with the overlay-permission settings request and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = -1010101;

    CheckBox checkTimeTitle;
    CheckBox checkTime;
    CheckBox checkDate;
    CheckBox checkSystemTitle;
    CheckBox checkBattery;
    CheckBox checkTemp;
    CheckBox checkCpu;
    CheckBox checkUptime;
    CheckBox checkMemoryTitle;
    CheckBox checkMemory;
    CheckBox checkRam;
    CheckBox checkNetworkTitle;
    CheckBox checkNetworkIp;
    CheckBox checkNetworkType;
    CheckBox checkNetworkUp;
    CheckBox checkNetworkDown;

    SeekBar seekBarAlpha;

    /**
     * Working copies of the display flags, filled from preferences in onCreate and refreshed from
     * the checkboxes in saveConfig just before they are written back.
     */
    boolean timeTitle,
            time,
            date,
            systemTitle,
            battery,
            temp,
            cpu,
            uptime,
            memoryTitle,
            memory,
            ram,
            networkTitle,
            networkType,
            ipAddress,
            networkUp,
            networkDown;

    /**
     * Opacity as a percentage; the seek bar shows its complement, 100 - alpha.
     */
    int alpha;

    /**
     * Preference keys shared by loading in onCreate and saving in saveConfig; every key holds a
     * boolean except ALPHA, which holds an int, so changing a key here moves both sides together.
     */
    public static String TIMETITLE = "TIMETITLE";
    public static String TIME = "TIME";
    public static String DATE = "DATE";
    public static String SYSTEMTITLE = "SYSTEMTITLE";
    public static String BATTERY = "BATTERY";
    public static String BATTERYTEMP = "BATTERYTEMP";
    public static String CPU = "CPU";
    public static String UPTIME = "UPTIME";
    public static String MEMORYTITLE = "MEMORYTITLE";
    public static String MEMORY = "MEMORY";
    public static String RAM = "RAM";
    public static String NETWORKTITLE = "NETWORKTITLE";
    public static String IPADDRESS = "IPADDRESS";
    public static String NETWORKTYPE = "NETWORKTYPE";
    public static String NETWORKUP = "NETWORKUP";
    public static String NETWORKDOWN = "NETWORKDOWN";
    public static String ALPHA = "ALPHA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_widget);

        saveButton = findViewById(R.id.saveConfig);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig(v);
            }
        });
        // Settings.canDrawOverlays exists only from API 23, so older devices skip the permission
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkDrawOverlayPermission();
        // Setting the cancel result up front means that leaving by back or finish without saving
        // hands the widget host RESULT_CANCELED; saveConfig replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        context = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Stops any running overlay while the user configures; saveConfig starts it again.
        Intent i = new Intent(this, ServiceFloating.class);
        i.setAction(ServiceFloating.CLOSE_ACTION);
        stopService(i);

        checkTimeTitle = findViewById(R.id.checkTimeTitle);
        checkTime = findViewById(R.id.checkTime);
        checkDate = findViewById(R.id.checkDate);
        checkSystemTitle = findViewById(R.id.checkSystemTitle);
        checkBattery = findViewById(R.id.checkBattery);
        checkTemp = findViewById(R.id.checkTemp);
        checkCpu = findViewById(R.id.checkCpu);
        checkUptime = findViewById(R.id.checkUptime);
        checkMemoryTitle = findViewById(R.id.checkMemoryTitle);
        checkMemory = findViewById(R.id.checkMemory);
        checkRam = findViewById(R.id.checkRam);
        checkNetworkTitle = findViewById(R.id.checkNetworkTitle);
        checkNetworkIp = findViewById(R.id.checkNetIp);
        checkNetworkType = findViewById(R.id.checkNetType);
        checkNetworkUp = findViewById(R.id.checkNetUp);
        checkNetworkDown = findViewById(R.id.checkNetDown);


        seekBarAlpha = findViewById(R.id.seekBarAlpha);
        // Every flag defaults to true when no value is stored, so a first run shows all items, and
        // alpha defaults to 50.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //get all data from storage
        timeTitle = prefs.getBoolean(TIMETITLE, true);
        time = prefs.getBoolean(TIME, true);
        date = prefs.getBoolean(DATE, true);
        systemTitle = prefs.getBoolean(SYSTEMTITLE, true);
        battery = prefs.getBoolean(BATTERY, true);
        temp = prefs.getBoolean(BATTERYTEMP, true);
        cpu = prefs.getBoolean(CPU, true);
        uptime = prefs.getBoolean(UPTIME, true);
        memoryTitle = prefs.getBoolean(MEMORYTITLE, true);
        memory = prefs.getBoolean(MEMORY, true);
        ram = prefs.getBoolean(RAM, true);
        networkTitle = prefs.getBoolean(NETWORKTITLE, true);
        ipAddress = prefs.getBoolean(IPADDRESS, true);
        networkType = prefs.getBoolean(NETWORKTYPE, true);
        networkUp = prefs.getBoolean(NETWORKUP, true);
        networkDown = prefs.getBoolean(NETWORKDOWN, true);
        alpha = prefs.getInt(ALPHA, 50);

        // Inverted mapping: a stored alpha of 50 gives progress 50, and an alpha of 30 gives
        // progress 70.
        seekBarAlpha.setProgress(100 - alpha);


        // check checkbox based on data
        if (timeTitle)
            checkTimeTitle.setChecked(true);
        else
            checkTimeTitle.setChecked(false);
        // Each checkbox simply mirrors its loaded flag; the if/else pairs behave the same as
        // setChecked(flag).
        if (time)
            checkTime.setChecked(true);
        else
            checkTime.setChecked(false);
        if (date)
            checkDate.setChecked(true);
        else
            checkDate.setChecked(false);
        if (systemTitle)
            checkSystemTitle.setChecked(true);
        else
            checkSystemTitle.setChecked(false);
        if (battery)
            checkBattery.setChecked(true);
        else
            checkBattery.setChecked(false);
        if (temp)
            checkTemp.setChecked(true);
        else
            checkTemp.setChecked(false);
        if (cpu)
            checkCpu.setChecked(true);
        else
            checkCpu.setChecked(false);
        if (uptime)
            checkUptime.setChecked(true);
        else
            checkUptime.setChecked(false);
        if (memoryTitle)
            checkMemoryTitle.setChecked(true);
        else
            checkMemoryTitle.setChecked(false);
        if (memory)
            checkMemory.setChecked(true);
        else
            checkMemory.setChecked(false);
        if (ram)
            checkRam.setChecked(true);
        else
            checkRam.setChecked(false);
        if (networkTitle)
            checkNetworkTitle.setChecked(true);
        else
            checkNetworkTitle.setChecked(false);
        if (networkType)
            checkNetworkType.setChecked(true);
        else
            checkNetworkType.setChecked(false);
        if (ipAddress)
            checkNetworkIp.setChecked(true);
        else
            checkNetworkIp.setChecked(false);
        if (networkUp)
            checkNetworkUp.setChecked(true);
        else
            checkNetworkUp.setChecked(false);
        if (networkDown)
            checkNetworkDown.setChecked(true);
        else
            checkNetworkDown.setChecked(false);
    }


    /**
     * Handler for the save button: it copies the control states into the fields and persists them,
     * then pushes the widget layout, returns the widget id, starts the overlay service and closes
     * the activity.
     */
    public void saveConfig(View view) {

        timeTitle = checkTimeTitle.isChecked();
        time = checkTime.isChecked();
        date = checkDate.isChecked();
        systemTitle = checkSystemTitle.isChecked();
        battery = checkBattery.isChecked();
        temp = checkTemp.isChecked();
        cpu = checkCpu.isChecked();
        uptime = checkUptime.isChecked();
        memoryTitle = checkMemoryTitle.isChecked();
        memory = checkMemory.isChecked();
        ram = checkRam.isChecked();
        networkTitle = checkNetworkTitle.isChecked();
        networkType = checkNetworkType.isChecked();
        ipAddress = checkNetworkIp.isChecked();
        networkUp = checkNetworkUp.isChecked();
        networkDown = checkNetworkDown.isChecked();

        // Progress is capped at 90, so alpha never drops below 10. For example, progress 95 is
        // capped to 90 and gives alpha 10, while progress 30 gives alpha 70. onCreate reverses
        // this, so a stored 10 shows as progress 90.
        alpha = 100 - (seekBarAlpha.getProgress() < 90 ? seekBarAlpha.getProgress() : 90);
        //set data to storage
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(TIMETITLE, timeTitle);
        edit.putBoolean(TIME, time);
        edit.putBoolean(DATE, date);
        edit.putBoolean(SYSTEMTITLE, systemTitle);
        edit.putBoolean(BATTERY, battery);
        edit.putBoolean(BATTERYTEMP, temp);
        edit.putBoolean(CPU, cpu);
        edit.putBoolean(UPTIME, uptime);
        edit.putBoolean(MEMORYTITLE, memoryTitle);
        edit.putBoolean(MEMORY, memory);
        edit.putBoolean(RAM, ram);
        edit.putBoolean(NETWORKTITLE, networkTitle);
        edit.putBoolean(NETWORKTYPE, networkType);
        edit.putBoolean(IPADDRESS, ipAddress);
        edit.putBoolean(NETWORKUP, networkUp);
        edit.putBoolean(NETWORKDOWN, networkDown);

        edit.putInt(ALPHA, alpha);

        // commit writes synchronously, so the new values are stored before the widget is updated
        // and the service is started below.
        edit.commit();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // The RemoteViews carries only the base widget_layout with no values filled in; updating
        // the widget with it just applies that layout to widgetID.
        RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        appWidgetManager.updateAppWidget(widgetID, layout);

        // For a RESULT_OK configuration result the widget host expects the widget id in this
        // extra.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        setResult(RESULT_OK, resultValue);

        Toast.makeText(this, "Configuration saved", Toast.LENGTH_LONG).show();


        // starting the monitor overlay service
        Mate model = new Mate();
        // Same resources, move mode, speed and singleton setting as the "Bug" entry built in
        // MainActivity.getModelList; only the name and description differ.
        model.setName("Monitor");
        model.setDescription("System monitor");
        model.setMoveMode(Mate.MoveModeEnum.Static);
        model.setDiagonal_resId(R.raw.bug);
        model.setDragging_resId(R.raw.bug);
        model.setFallen_resId(R.raw.bug);
        model.setHorizontal_resId(R.raw.bug);
        model.setVertical_resId(R.raw.bug);
        model.setStatic_resId(R.drawable.bug_static);
        model.setClose_resId(R.drawable.circle_close);
        // A single-entry array, so the click reaction has exactly one resource, the smashed-bug
        // raw resource.
        int[] onclick = new int[1];
        onclick[0] = R.raw.bug_smashed;
        model.setOnclick_resIds(onclick);
        model.setSpeed(100);
        model.setSingleton(true);

        // The model travels under the "model" key, the same key MainActivity uses for a single
        // selection.
        Intent intent = new Intent(this, ServiceFloating.class);
        intent.putExtra("model", model);
        startService(intent);
        // The activity closes right after starting the service, so the overlay stays up without
        // this screen.
        finish();

    }

    @Override
    public void onBackPressed() {
        // Closes without saving; the result is still the RESULT_CANCELED set in onCreate unless
        // saveConfig already ran.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        // Opens the system settings page for this package only while the overlay permission is not
        // granted.
        if (!Settings.canDrawOverlays(this)) {
            // send user to the device settings
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, REQUEST_CODE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {
            }
        }
    }
}
