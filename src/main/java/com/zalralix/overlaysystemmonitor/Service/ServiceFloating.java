/*
 * Runs a draggable system overlay that shows CPU load, memory and mobile upload and download
 * rates, refreshed once a second, along with an ongoing notification that controls it. Each start
 * command either tears everything down for the close action or rebuilds the overlay: it reads
 * visibility and opacity settings from the default shared preferences, inflates the view, adds it
 * to the window manager and starts a Timer whose ticks are posted through a Handler to getValues.
 * Touches on the overlay drag it, pause refreshes while held, and a second press within 300 ms
 * stops the service. The Timer, the overlay view and its layout params are shared state that
 * onStartCommand replaces and onDestroy releases. GIFView and the popup helpers build scaled
 * images, a close button and an app list around the model object held in mate.
 */
package com.zalralix.overlaysystemmonitor.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalralix.overlaysystemmonitor.Activities.ConfigureWidget;
import com.zalralix.overlaysystemmonitor.Activities.MainActivity;
import com.zalralix.overlaysystemmonitor.Adapter.CustomAdapter;
import com.zalralix.overlaysystemmonitor.Manager.Movement;
import com.zalralix.overlaysystemmonitor.Manager.Movement_Static;
import com.zalralix.overlaysystemmonitor.Manager.PInfo;
import com.zalralix.overlaysystemmonitor.Models.Mate;
import com.zalralix.overlaysystemmonitor.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceFloating extends Service {
    /**
     * Id under which the control notification is posted and cancelled, so each post replaces the
     * previous one.
     */
    public static int ID_NOTIFICATION = 2018;
    public static int SERVICE_ID = 6666;

    /**
     * Intent actions that onStartCommand compares against; the notification's buttons send
     * SHOW_ACTION and CLOSE_ACTION back to this service.
     */
    public static String SHOW_ACTION = "show";
    public static String SHOW_CONFIG = "config";
    public static String CLOSE_ACTION = "close";
    /**
     * Time of the previous ACTION_DOWN in milliseconds; the next down uses it to detect a double
     * press, and ACTION_UP uses it to tell a short tap.
     */
    long lastPressTime;
    Timer myTimer;
    Handler handler;
    Display display;
    /**
     * Row data for the app list popup; its order must match apps, which is indexed by the chosen
     * row.
     */
    List appNames;
    /**
     * Set by each ACTION_DOWN: true when it came within 300 ms of the previous down.
     */
    boolean mHasDoubleClicked = false;
    ArrayList<PInfo> apps;
    private Movement movementManager;
    private WindowManager windowManager;
    private ImageView closeButton;
    /**
     * Layout params of the overlay window; paramsF ends up referring to the same object as params,
     * so a drag changes both.
     */
    private WindowManager.LayoutParams paramsF;
    private WindowManager.LayoutParams params;
    private View monitorHead;
    private Mate mate;
    private Boolean _enable = true;
    /**
     * True between ACTION_DOWN and ACTION_UP; while set, timer ticks skip refreshing the values.
     */
    private Boolean isPressed = false;

    /**
     * Mobile byte counters from the previous sample, used as the baseline for per-tick traffic.
     */
    private long oldReceivedBytes = 0;
    private long oldSentBytes = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven through start intents.
        return null;
    }

    public int onStartCommand(final Intent intent, int flags, int startId) {

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // A null intent, as on a sticky restart, throws inside the try and leaves the action as
        // SHOW_ACTION.
        String action = SHOW_ACTION;
        try {
            action = intent.getAction();
        } catch (Exception e) {
        }

        // Close removes the notification and the timer and stops the service, returning before any
        // overlay is built; onDestroy then removes the view.
        if (CLOSE_ACTION.equals(action)) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(ID_NOTIFICATION);
            if (myTimer != null)
                myTimer.cancel();
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }

        // Show drops the notification that offered Show Monitor; a new one without that button is
        // posted further down.
        if (SHOW_ACTION.equals(action)) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(ID_NOTIFICATION);
        }


        // A later start replaces the overlay and the ticks of the one before.
        if (myTimer != null)
            myTimer.cancel();
        if (monitorHead != null)
            windowManager.removeView(monitorHead);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A null intent gives no model, which sends the user to MainActivity further down.
        mate = intent == null ? null : intent.getParcelableExtra("model");
        monitorHead = View.inflate(getApplicationContext(), R.layout.main, null);
        // Each section's visibility follows its preference, defaulting to shown; the CPU and RAM
        // settings each control both their text row and their progress bar.
        monitorHead.findViewById(R.id.layoutCpu).setVisibility(prefs.getBoolean(ConfigureWidget.CPU, true) ? View.VISIBLE : View.GONE);
        monitorHead.findViewById(R.id.progressCpu).setVisibility(prefs.getBoolean(ConfigureWidget.CPU, true) ? View.VISIBLE : View.GONE);
        monitorHead.findViewById(R.id.layoutRAM).setVisibility(prefs.getBoolean(ConfigureWidget.RAM, true) ? View.VISIBLE : View.GONE);
        monitorHead.findViewById(R.id.textMemoryLabel).setVisibility(prefs.getBoolean(ConfigureWidget.RAM, true) ? View.VISIBLE : View.GONE);
        monitorHead.findViewById(R.id.progressMemory).setVisibility(prefs.getBoolean(ConfigureWidget.RAM, true) ? View.VISIBLE : View.GONE);
        monitorHead.findViewById(R.id.layoutUpload).setVisibility(prefs.getBoolean(ConfigureWidget.NETWORKUP, true) ? View.VISIBLE : View.GONE);
        monitorHead.findViewById(R.id.layoutDownload).setVisibility(prefs.getBoolean(ConfigureWidget.NETWORKDOWN, true) ? View.VISIBLE : View.GONE);
        // Seed the baselines with the current counters so the first tick shows traffic since start
        // rather than the running totals.
        oldReceivedBytes = TrafficStats.getMobileRxBytes();
        oldSentBytes = TrafficStats.getMobileTxBytes();

        // Created on the thread running onStartCommand, the main thread, so posted ticks run where
        // views may be changed.
        handler = new Handler();
        myTimer = new Timer();
        // Runs at once and then every 1000 ms on the Timer's own thread; TimerMethod hands each
        // tick over to handler.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }
        }, 0, 1000);

        createNotification(true);

        // Without a model, the picker opens so that the user chooses one.
        if (mate == null)
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        // Movement_Static supplies the draw position that GIFView.onDraw reads through movieX and
        // movieY.
        movementManager = new Movement_Static();

        movementManager.movieWidth = monitorHead.getWidth();
        movementManager.movieHeight = monitorHead.getHeight();

        movementManager.Init();
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // TYPE_PHONE places the window above other apps, and FLAG_NOT_FOCUSABLE leaves key input
        // to the window beneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With TOP and START gravity, x and y are offsets from the top-left corner, so the overlay
        // starts 100 px down at the left edge.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 100;
        // Stored as a percentage: the default 50 gives 0.5, and 80 gives 0.8.
        params.alpha = prefs.getInt(ConfigureWidget.ALPHA, 50) / 100f;
        windowManager.addView(monitorHead, params);
        monitorHead.bringToFront();
        // Alias, not a copy: the touch handler moves the window by editing params through this
        // name.
        paramsF = params;
        try {
            monitorHead.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Two downs within 300 ms count as a double press: it posts the
                            // notification with Show Monitor and stops the service, whose
                            // onDestroy removes the overlay.
                            long pressTime = System.currentTimeMillis();
                            if (pressTime - lastPressTime <= 300) {
                                createNotification(false);
                                stopSelf();
                                mHasDoubleClicked = true;
                            } else {     // too slow
                                mHasDoubleClicked = false;
                            }
                            lastPressTime = pressTime;

                            // Record the window and finger positions so moves are applied as
                            // offsets from where the drag began.
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            isPressed = true;
                            break;

                        case MotionEvent.ACTION_UP:
                            // A tap counts only when the model has onclick resources and the
                            // finger lifts within 200 ms of the down, e.g. down at 1000 and up at
                            // 1150.
                            if (mate.getOnclick_resIds() != null && mate.getOnclick_resIds().length > 0) {
                                long clickTime = System.currentTimeMillis();
                                if (clickTime - lastPressTime <= 200) {
                                    clicked();
                                }
                            }
                            isPressed = false;
                            break;

                        case MotionEvent.ACTION_MOVE:

                            // New position is start plus finger travel: x starting at 0 with the
                            // touch moving from raw 50 to raw 80 gives 30.
                            paramsF.x = initialX + ((int) (event.getRawX() - initialTouchX));
                            paramsF.y = initialY + ((int) (event.getRawY() - initialTouchY));

                            monitorHead.setLayoutParams(paramsF);
                            windowManager.updateViewLayout(monitorHead, paramsF);
                            break;
                    }
                    // Returning true consumes every event, so the view's own touch handling does
                    // not run for them.
                    return true;
                }
            });

            monitorHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked();
                }
            });
        } catch (Exception ex) {

        }
        // Replaces the click listener set in the try block, since a view holds one; a click turns
        // _enable off.
        monitorHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _enable = false;

            }
        });


        // START_STICKY asks the system to recreate the service after it is killed, calling this
        // again with a null intent, the case handled above.
        return Service.START_STICKY;
    }

    /**
     * Runs on the handler's thread; while the overlay is pressed the refresh is skipped so the
     * values hold during a drag.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            if (!isPressed)
                getValues();


        }

    };

    /**
     * Called on the Timer thread; it moves the work over to handler.
     */
    private void TimerMethod() {
        runOnUiThread(Timer_Tick);
    }

    /**
     * Cancels the ticks before delegating; myTimer must already have been set by onStartCommand.
     */
    public boolean stopService(Intent name) {
        myTimer.cancel();
        return super.stopService(name);

    }

    private void clicked() {
    }

    private void standBy() {
    }

    /**
     * Mimics the Activity method by posting to handler, which needs onStartCommand to have created
     * it.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * Builds and posts the ongoing notification: tapping it opens ConfigureWidget, Close always
     * appears, and Show Monitor appears only when isShowing is false, after the overlay was
     * dismissed.
     */
    public void createNotification(Boolean isShowing) {
        Intent notificationIntent = new Intent(getApplicationContext(), ConfigureWidget.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon_transparent)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("Click to configure");

        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(true);

        mBuilder.setContentIntent(pendingIntent);
        // Both action intents carry mate so a restart from the notification rebuilds the overlay
        // with the same model; FLAG_UPDATE_CURRENT puts the latest extras into an existing
        // matching PendingIntent.
        if (!isShowing) {
            Intent showReceive = new Intent(getApplicationContext(), ServiceFloating.class);
            showReceive.putExtra("model", mate);
            showReceive.setAction(SHOW_ACTION);
            PendingIntent pendingIntentShow = PendingIntent.getService(getApplicationContext(), 0, showReceive, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(0, "Show Monitor", pendingIntentShow);
        }

        Intent closeReceive = new Intent(getApplicationContext(), ServiceFloating.class);
        closeReceive.putExtra("model", mate);
        closeReceive.setAction(CLOSE_ACTION);
        // Uses a different request code from the Show intent.
        PendingIntent pendingIntentClose = PendingIntent.getService(getApplicationContext(), 12345, closeReceive, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(0, "Close", pendingIntentClose);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_NOTIFICATION, mBuilder.build());
    }


    @Override
    public void onDestroy() {
        // Stop the ticks first so no new refresh is posted once the view is gone.
        if (myTimer != null)
            myTimer.cancel();
        super.onDestroy();
        if (monitorHead != null) {
            // The view may already be detached; that failure is only logged.
            try {
                windowManager.removeView(monitorHead);
            } catch (Exception ex) {
                Log.i("", "monitorView already removed!");
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (CLOSE_ACTION.equals(action)) {

        }
    }

    /**
     * Samples CPU, memory and mobile traffic and writes them into the overlay's views; an
     * exception is printed and ends that tick's update where it occurred, leaving the earlier
     * values shown.
     */
    private void getValues() {
        try {
            CpuInfoWrapper cpuInfoWrap = new CpuInfoWrapper();


            // Get cpu load

            cpuInfoWrap.LoadCpuInfo();
            // Load as a fraction scaled to a whole percent and truncated: 0.456 becomes 45.
            int cpu = (int) (cpuInfoWrap.getCpuLoad() * 100);


            // Memory values are divided by 1024 before MB is appended; the memory bar shows avail
            // times 100 over total with integer division, e.g. 1536 of 4096 gives 37.
            MemoryInfoWrapper memoryInfoWrap = new MemoryInfoWrapper();
            memoryInfoWrap.LoadMemory();
            long up = 0;
            long down = 0;
            // The difference since the last tick, which is about one second, so it reads as bytes
            // per second. If the counter does not grow, the value stays 0 and the baseline is
            // kept. For example, 5000 then 6500 gives 1500.
            // Each counter is read once, so the baseline is the value that the difference used.
            long sentBytes = TrafficStats.getMobileTxBytes();
            long receivedBytes = TrafficStats.getMobileRxBytes();
            if (oldSentBytes < sentBytes) {
                up = sentBytes - oldSentBytes;
                oldSentBytes = sentBytes;
            }
            if (oldReceivedBytes < receivedBytes) {
                down = receivedBytes - oldReceivedBytes;
                oldReceivedBytes = receivedBytes;
            }

            ((TextView) monitorHead.findViewById(R.id.textCpuValue)).setText(String.valueOf(cpu) + "%");

            ((TextView) monitorHead.findViewById(R.id.textMemoryValue)).setText(
                    String.valueOf(memoryInfoWrap.getMemoryAvail() / 1024) + "MB" + "/" + String.valueOf(memoryInfoWrap.getMemoryTotal() / 1024) + "MB");

            ((TextView) monitorHead.findViewById(R.id.textNetworkUpValue)).setText(makeBytesString(up));

            ((TextView) monitorHead.findViewById(R.id.textNetworkDownValue)).setText(makeBytesString(down));

            ((ProgressBar) monitorHead.findViewById(R.id.progressCpu)).setProgress(cpu);

            ((ProgressBar) monitorHead.findViewById(R.id.progressMemory)).setProgress((int) (memoryInfoWrap.getMemoryAvail() * 100 / memoryInfoWrap.getMemoryTotal()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks a unit by size with integer division: 1024 or less shows bytes (1024B), up to 1048575
     * shows KB (1500 gives 1KB), and 1048576 or more shows MB (3000000 gives 2MB).
     */
    public static String makeBytesString(long bytes) {
        return bytes > 1024 && bytes < 1048576 ? String.valueOf(bytes / 1024) + "KB" : bytes > 1024 ? String.valueOf((bytes / 1024) / 1024) + "MB" : String.valueOf(bytes) + "B";
    }

    /**
     * A view that draws the model's horizontal image, animated when it is a GIF, scaled to the
     * screen and positioned by movementManager.
     */
    private class GIFView extends View {
        public Mate Model = new Mate();
        InputStream is = null;
        long moviestart;
        boolean isStandBy = false;
        boolean isClicked = false;
        float scaleFactor = 1.0f;
        float scaleFactorClose = 1.0f;
        boolean loop = true;
        int drawableHeight, drawableWidth, drawableHeightClose, drawableWidthClose;
        Movie movie;
        Drawable drawable;

        /**
         * Measures the image and the close image and derives their scale factors from the model's
         * dimProportion.
         */
        public GIFView(Context context, Mate mate) {
            super(context);
            Model = mate;
            BitmapFactory.Options dimensions = new BitmapFactory.Options();
            BitmapFactory.decodeResource(getResources(), Model.getHorizontal_resId(), dimensions);
            drawableHeight = dimensions.outHeight;
            drawableWidth = dimensions.outWidth;
            // GIF resources are decoded as a Movie and sized by its frame; other images load as a
            // Drawable.
            if (dimensions.outMimeType.endsWith("gif")) {
                is = getContext().getResources().openRawResource(Model.getHorizontal_resId());
                movie = Movie.decodeStream(is);
                drawableWidth = movie.width();
                drawableHeight = movie.height();
            } else {
                drawable = getResources().getDrawable(Model.getHorizontal_resId());
            }

            BitmapFactory.Options dimensionsClose = new BitmapFactory.Options();
            // Only the bounds of the close image are decoded.
            dimensionsClose.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), Model.getClose_resId(), dimensionsClose);
            drawableHeightClose = dimensionsClose.outHeight;
            drawableWidthClose = dimensionsClose.outWidth;

            scaleFactor = 1.0f;
            // Only a proportion strictly between 0 and 1 rescales, otherwise the factor stays 1;
            // the image is fitted to the shorter screen side, so in portrait a width of 1080,
            // image width 540 and proportion 0.5 give 1080 / 540 * 0.5 = 1.0.
            if (0.0 < Model.getDimProportion() && Model.getDimProportion() < 1.0) {
                if (display.getWidth() > display.getHeight()) {
                    scaleFactor = (float) ((float) display.getHeight() / drawableHeight * Model.getDimProportion());
                } else {
                    scaleFactor = (float) ((float) display.getWidth() / drawableWidth * Model.getDimProportion());
                }
            }

            // Same rule for the close image; scaleFactorClose stays 1 outside that range.
            if (0.0 < Model.getDimProportion() && Model.getDimProportion() < 1.0) {
                if (display.getWidth() > display.getHeight()) {
                    scaleFactorClose = (float) ((float) display.getHeight() / drawableHeightClose * Model.getDimProportion());
                } else {
                    scaleFactorClose = (float) ((float) display.getWidth() / drawableWidthClose * Model.getDimProportion());
                }
            }
        }

        /**
         * Keeps the current kind: a view showing a Movie decodes the new id as a Movie, otherwise
         * as a Drawable.
         */
        public void ChangeSource(int GIF_ID) {
            if (movie != null) {
                is = getContext().getResources().openRawResource(GIF_ID);
                movie = Movie.decodeStream(is);
            } else {
                drawable = getResources().getDrawable(GIF_ID);
            }
        }

        /**
         * Draws the current animation frame or the static image, scaled, at the movement position.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            // The window is sized to the scaled image, e.g. 200 px times 1.5 gives 300.
            paramsF.width = (int) (drawableWidth * scaleFactor);
            paramsF.height = (int) (drawableHeight * scaleFactor);
            movementManager.Draw(canvas, paramsF);
            // After scaling, drawing coordinates are in unscaled image units.
            canvas.scale(scaleFactor, scaleFactor);
            super.onDraw(canvas);
            long now = SystemClock.uptimeMillis();
            if (moviestart == 0) { // first time
                moviestart = now;
            }
            if (movie != null) {
                // Frame time is the elapsed time wrapped by the duration: 2500 ms into a 1000 ms
                // movie gives 500.
                int relTime = (int) ((now - moviestart) % movie.duration());
                // Without looping, the view hides when the time wraps to exactly 0 after the first
                // frame.
                if (!loop && moviestart != now && relTime == 0) {
                    setVisibility(GONE);
                }
                movie.setTime(relTime);
                movie.draw(canvas, movementManager.movieX, movementManager.movieY);
            } else {
                Paint paint = new Paint();
                drawable.draw(canvas);
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), movementManager.movieX, movementManager.movieY, paint);

            }

            // Requests another draw at once, so frames keep coming while the view is shown.
            invalidate();
        }
    }

    /**
     * Adds a hidden close image as its own overlay window, then moves it to top center, 20 px
     * down, using a copy of params so the monitor's window is not moved.
     */
    private void initiateCloseButton() {
        try {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            closeButton = new ImageView(this);
            closeButton.setImageResource(mate.getClose_resId());
            closeButton.setVisibility(View.GONE);
            windowManager.addView(closeButton, params);

            WindowManager.LayoutParams paramsCloseButton = new WindowManager.LayoutParams();
            paramsCloseButton.copyFrom(params);
            paramsCloseButton.y = 20;
            paramsCloseButton.x = 0;
            paramsCloseButton.gravity = Gravity.TOP | Gravity.CENTER;
            windowManager.updateViewLayout(closeButton, paramsCloseButton);
            // Tapping close dismisses the overlay but leaves a notification that can show it
            // again.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createNotification(false);
                    stopSelf();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initiatePopupButtons(View anchor) {
        try {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            PopupWindow popup = new PopupWindow(this);

            ImageView closeButton = new ImageView(this);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createNotification(false);
                    stopSelf();
                }
            });

            LinearLayout layout = new LinearLayout(this);

            closeButton.setImageResource(mate.getClose_resId());
            // This is the same object as paramsF and params, so the y change below also applies to
            // the monitor's layout params.
            WindowManager.LayoutParams paramsCloseButton = paramsF;
            // Place it 80 px away: above when y is over 100 (300 gives 220), otherwise below (50
            // gives 130).
            paramsCloseButton.y = paramsF.y > 100 ? paramsF.y - 80 : paramsF.y + 80;
            layout.addView(closeButton, paramsCloseButton);
            popup.setContentView(layout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists appNames in a popup anchored to the given view, two thirds of the display wide (1080
     * gives 720); choosing a row launches that app.
     */
    private void initiatePopupWindow(View anchor) {
        try {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            ListPopupWindow popup = new ListPopupWindow(this);
            popup.setAnchorView(anchor);
            popup.setWidth((int) (display.getWidth() / 1.5));
            popup.setAdapter(new CustomAdapter(getApplicationContext(), R.layout.row, appNames));
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    final PackageManager manager = getPackageManager();
                    Intent i;
                    try {
                        // The row index is looked up in apps, so apps and appNames must be in the
                        // same order.
                        i = manager.getLaunchIntentForPackage(apps.get(index).pname.toString());
                        // A package with no launch activity is routed to the same empty catch, so
                        // nothing starts.
                        if (i == null)
                            throw new PackageManager.NameNotFoundException();
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(i);
                    } catch (PackageManager.NameNotFoundException e) {

                    }

                }
            });
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
