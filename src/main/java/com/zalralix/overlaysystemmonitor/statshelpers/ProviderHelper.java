/*
 * A started service whose timer posts a tick to the main thread each second; each tick, while
 * widgetPlaced is true, reads battery, CPU, RAM, storage, uptime, IP and traffic, builds one
 * RemoteViews and pushes it to every widget id of the five providers. Ticks keep running while the
 * flag is false but draw nothing. The traffic fields persist between drawn ticks to give per-tick
 * bytes, and each row's visibility follows a ConfigureWidget preference key.
 */
package com.zalralix.overlaysystemmonitor.statshelpers;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.zalralix.overlaysystemmonitor.Activities.ConfigureWidget;
import com.zalralix.overlaysystemmonitor.R;
import com.zalralix.overlaysystemmonitor.Service.CpuInfoWrapper;
import com.zalralix.overlaysystemmonitor.Service.MemoryInfoWrapper;
import com.zalralix.overlaysystemmonitor.Service.ServiceFloating;
import com.zalralix.overlaysystemmonitor.statsproviders.ProviderBig;
import com.zalralix.overlaysystemmonitor.statsproviders.ProviderBigger;
import com.zalralix.overlaysystemmonitor.statsproviders.ProviderSmall;
import com.zalralix.overlaysystemmonitor.statsproviders.SmProvider;
import com.zalralix.overlaysystemmonitor.statsproviders.SuperSmall;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fills every placed widget of the five providers once a second with the rows that
 * ConfigureWidget leaves on. The providers mark whether widgets are placed; the updates run only
 * while they are.
 */
public class ProviderHelper extends Service {
    /**
     * widgetsLeft and updateWidgets both walk this list in full; a provider class absent here is
     * never updated or counted.
     */
    private static final Class[] PROVIDERS = {SuperSmall.class, SmProvider.class, ProviderSmall.class, ProviderBig.class, ProviderBigger.class};
    /**
     * Static and false at start, so nothing is drawn until startWidget runs.
     */
    private static boolean widgetPlaced = false;

    /**
     * Built on the first start command only; the null check keeps later starts from adding timers.
     */
    Timer myTimer;
    Handler handler;
    /**
     * Seeded at the first start, so the first drawn tick shows recent traffic rather than
     * everything since boot.
     */
    private long oldReceivedBytes;
    private long oldSentBytes;

    public static void startWidget() {
        widgetPlaced = true;
    }

    public static void destroyWidget() {
        widgetPlaced = false;
    }

    /**
     * Whether widgets of any of the five providers are still placed.
     */
    public static boolean widgetsLeft(Context context) {
        // Returns on the first provider with any id; false only when all five report an empty
        // array.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (Class provider : PROVIDERS)
            if (appWidgetManager.getAppWidgetIds(new ComponentName(context, provider)).length > 0)
                return true;
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (myTimer == null) {
            oldReceivedBytes = TrafficStats.getTotalRxBytes();
            oldSentBytes = TrafficStats.getTotalTxBytes();
            handler = new Handler();
            myTimer = new Timer();
            // Each tick is posted to the main thread, which alone may build the widgets' views.
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread and only posts; the first tick comes at once,
                    // then every 1000 ms.
                    handler.post(Timer_Tick);
                }
            }, 0, 1000);
        }
        // After the system kills the service it restarts it, and a new instance has myTimer null,
        // so the timer is rebuilt.
        return START_STICKY;
    }

    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            // Skipped ticks leave the traffic baseline as it was, so the first drawn tick after a
            // pause counts all bytes since the last drawn one.
            if (widgetPlaced)
                updateWidgets();
        }
    };

    @Override
    public void onDestroy() {
        // cancel stops future ticks but does not remove a Runnable already posted to the handler.
        if (myTimer != null)
            myTimer.cancel();
        super.onDestroy();
    }

    /**
     * The same views go to every widget of every provider; any exception, such as an unreadable
     * /proc file, drops the whole tick, and the next tick tries again.
     */
    private void updateWidgets() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);
            Date now = new Date();
            // A null receiver just returns the last sticky battery broadcast.
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // A fresh wrapper each tick still gives the load over the last second, through its
            // static counters.
            CpuInfoWrapper cpuInfoWrap = new CpuInfoWrapper();
            cpuInfoWrap.LoadCpuInfo();
            MemoryInfoWrapper memoryInfoWrap = new MemoryInfoWrapper();
            memoryInfoWrap.LoadMemory();
            StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
            NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Bytes since the last tick, about one second; a counter that falls back counts 0.
            long sentBytes = TrafficStats.getTotalTxBytes();
            long receivedBytes = TrafficStats.getTotalRxBytes();
            // E.g. 5000 then 6500 sent bytes gives up = 1500.
            long up = Math.max(sentBytes - oldSentBytes, 0);
            long down = Math.max(receivedBytes - oldReceivedBytes, 0);
            oldSentBytes = sentBytes;
            oldReceivedBytes = receivedBytes;

            setRow(views, prefs, ConfigureWidget.TIMETITLE, R.id.textTimeTitle, "Time");
            setRow(views, prefs, ConfigureWidget.TIME, R.id.textTime, DateFormat.getTimeFormat(this).format(now));
            setRow(views, prefs, ConfigureWidget.DATE, R.id.textDate, DateFormat.getDateFormat(this).format(now));
            setRow(views, prefs, ConfigureWidget.SYSTEMTITLE, R.id.textSystemTitle, "System");
            // Level over scale as a whole percent: 37 of 50 gives 3700 / 50 = 74%.
            setRow(views, prefs, ConfigureWidget.BATTERY, R.id.textBattery, "Battery " +
                    battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) + "%");
            // The battery reports tenths of a degree.
            setRow(views, prefs, ConfigureWidget.BATTERYTEMP, R.id.textTemp, "Temperature " +
                    battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f + "°C");
            // Truncated, so a load of 0.756 shows 75%.
            setRow(views, prefs, ConfigureWidget.CPU, R.id.textCpu, "CPU " + (int) (cpuInfoWrap.getCpuLoad() * 100) + "%");
            // Seconds since boot, deep sleep included, shown as MM:SS or H:MM:SS.
            setRow(views, prefs, ConfigureWidget.UPTIME, R.id.textUptime, "Uptime " + DateUtils.formatElapsedTime(SystemClock.elapsedRealtime() / 1000));
            setRow(views, prefs, ConfigureWidget.MEMORYTITLE, R.id.textMemoryTitle, "Memory");
            setRow(views, prefs, ConfigureWidget.MEMORY, R.id.textMemory, "Storage " +
                    storage.getAvailableBytes() / 1048576 + "MB/" + storage.getTotalBytes() / 1048576 + "MB");
            // /proc/meminfo reports kB, so dividing by 1024 gives whole MB.
            setRow(views, prefs, ConfigureWidget.RAM, R.id.textRam, "RAM " +
                    memoryInfoWrap.getMemoryAvail() / 1024 + "MB/" + memoryInfoWrap.getMemoryTotal() / 1024 + "MB");
            setRow(views, prefs, ConfigureWidget.NETWORKTITLE, R.id.textNetworkTitle, "Network");
            setRow(views, prefs, ConfigureWidget.IPADDRESS, R.id.textNetIp, "IP " + getIpAddress());
            setRow(views, prefs, ConfigureWidget.NETWORKTYPE, R.id.textNetType, "Type " + (network == null ? "none" : network.getTypeName()));
            setRow(views, prefs, ConfigureWidget.NETWORKUP, R.id.textNetUp, "Up " + ServiceFloating.makeBytesString(up));
            setRow(views, prefs, ConfigureWidget.NETWORKDOWN, R.id.textNetDown, "Down " + ServiceFloating.makeBytesString(down));

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            for (Class provider : PROVIDERS)
                appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(this, provider)), views);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A key never saved counts as true, so the row shows; the text is set even when hidden, so a
     * row turned back on shows a current value.
     */
    private void setRow(RemoteViews views, SharedPreferences prefs, String key, int viewId, String text) {
        views.setViewVisibility(viewId, prefs.getBoolean(key, true) ? View.VISIBLE : View.GONE);
        views.setTextViewText(viewId, text);
    }

    /**
     * The first IPv4 address of the device's interfaces that is not the loopback.
     */
    private String getIpAddress() throws Exception {
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                    return address.getHostAddress();
        // With only loopback or IPv6 addresses the row reads "IP none".
        return "none";
    }
}
