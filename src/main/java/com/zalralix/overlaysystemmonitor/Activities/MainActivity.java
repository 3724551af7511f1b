/*
 * Entry screen that lists the Mate models available as floating overlays and starts
 * ServiceFloating with the one the user taps. onCreate stops any running overlay first and
 * rebuilds the model list. On API 23 and up it asks for the overlay permission, then lays out the
 * selection UI. When there is more than one model, icons are placed three to a table row.
 * Otherwise two fixed image views both select the single model. A launch extra "LAUNCH" equal to
 * "YES" starts the service without a model, and a banner ad is loaded.
 */
package com.zalralix.overlaysystemmonitor.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalralix.overlaysystemmonitor.Models.Mate;
import com.zalralix.overlaysystemmonitor.R;
import com.zalralix.overlaysystemmonitor.Service.ServiceFloating;

import java.util.ArrayList;

public class MainActivity extends Activity {

  /**
   * Masks screenLayout down to its size-class bits, giving one of the
   * Configuration.SCREENLAYOUT_SIZE_* values.
   */
  protected int getDisplaySize(){
    int screenSize = getResources().getConfiguration().screenLayout &
        Configuration.SCREENLAYOUT_SIZE_MASK;
    return screenSize;
  }

  public static final int REQUEST_CODE = -1010101;
  /**
   * Shared static list; getModelList fills it only when it is null, and onCreate then overwrites
   * it with a fresh list.
   */
  public static ArrayList<Mate> MateList;
  /**
   * Collects non-singleton selections across taps; a singleton selection clears it first.
   */
  ArrayList<Mate> selectedModel = new ArrayList<>();

  /**
   * Builds a new list on every call, holding one singleton "Bug" model with static movement and
   * speed 100.
   */
  public static ArrayList<Mate> getModelList() {
    ArrayList<Mate> modelList = new ArrayList<Mate>();
    Mate model = new Mate();
    model.setName("Bug");
    model.setDescription("Screen bug");
    model.setMoveMode(Mate.MoveModeEnum.Static);
    model.setDiagonal_resId(R.raw.bug);
    model.setDragging_resId(R.raw.bug);
    model.setFallen_resId(R.raw.bug);
    model.setHorizontal_resId(R.raw.bug);
    model.setVertical_resId(R.raw.bug);
    model.setStatic_resId(R.drawable.bug_static);
    model.setClose_resId(R.drawable.circle_close);
    int[] onclick = new int[1];
    onclick[0] = R.raw.bug_smashed;
    model.setOnclick_resIds(onclick);
    model.setSpeed(100);
    model.setSingleton(true);
    modelList.add(model);
    if (MateList == null)
      MateList = modelList;
    return modelList;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The service is stopped even before super.onCreate, so opening this screen always removes a
    // visible overlay.
    Intent intent = new Intent(this, ServiceFloating.class);
    stopService(intent);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    MateList = getModelList();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      checkDrawOverlayPermission();

    TableLayout table = findViewById(R.id.tableLayout1);
    TableRow row = new TableRow(this);

    Button configureButton = findViewById(R.id.button_config);
    configureButton.setVisibility(View.GONE);

    // getModelList yields one model, so the single-model branch below is the one that runs.
    if (MateList.size() > 1) {
      for (int i = 0; i < MateList.size(); i++) {
        final Mate model = MateList.get(i);
        View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.mate_icon_layout, null, false);
        ((TextView) v.findViewById(R.id.mateName)).setText(MateList.get(i).getName());
        ((ImageView) v.findViewById(R.id.mateIcon)).setImageResource(MateList.get(i).getStatic_resId());
        ((ImageView) v.findViewById(R.id.mateIcon)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v1) {
            selectModel(model);
          }
        });
        row.addView(v);
        // A row is added after indices 2, 5, 8 and after the last model. For example, four models
        // give rows [0,1,2] and [3].
        if (((i + 1) % 3 == 0 && i > 0) || i == MateList.size() - 1) {
          table.addView(row);
          row = new TableRow(this);
        }
      }
    } else {
      ((ImageView) findViewById(R.id.imageView3)).setImageResource(MateList.get(0).getStatic_resId());
      ((ImageView) findViewById(R.id.imageView3)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectModel(MateList.get(0));
        }
      });
      ((ImageView) findViewById(R.id.imageView7)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectModel(MateList.get(0));
        }
      });
    }

    Bundle extras = getIntent().getExtras();
    // The service started here gets no model extra.
    if (extras != null && "YES".equals(extras.getString("LAUNCH"))) {
      //The key argument here must match that used in the other activity
      Intent i = new Intent(MainActivity.this, ServiceFloating.class);
      startService(i);
    }

    // Opens ConfigureWidget and stops the overlay; the button is set to GONE above, so this only
    // fires if it is made visible.
    configureButton.setOnClickListener(new View.OnClickListener() {

      // Start configuration activity
      public void onClick(View v) {
        Intent intent = new Intent(MainActivity.this, ConfigureWidget.class);
        startActivity(intent);
        stopService(new Intent(MainActivity.this, ServiceFloating.class));
      }
    });



    //Ad mobile
    AdView mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
  }

  private void selectModel(Mate model) {
    Intent intent = new Intent(MainActivity.this, ServiceFloating.class);
    stopService(intent);
    // A singleton selection drops anything picked before, so the service gets only this model.
    if (model.isSingleton())
      selectedModel.clear();
    selectedModel.add(model);
    // A singleton model is sent as one "model" extra and this screen closes. Otherwise every model
    // picked so far goes as a "models" array and the screen stays open for more picks.
    if (model.isSingleton()) {// Single mate
      intent.putExtra("model", model);
      startService(intent);
      finish();
    } else {// Multiple mates selected
      Mate[] models = new Mate[selectedModel.size()];
      for (int i = 0; i < models.length; i++) {
        models[i] = selectedModel.get(i);
      }
      intent.putExtra("models", models);
      startService(intent);
    }
  }

  @Override
  protected void onResume() {
    // getIntent still returns the launch intent, so a "LAUNCH"="YES" extra starts the service
    // again on every resume as well as in onCreate.
    Bundle extras = getIntent().getExtras();
    if (extras != null && "YES".equals(extras.getString("LAUNCH"))) {
      //The key argument here must match that used in the other activity
      Intent intent = new Intent(MainActivity.this, ServiceFloating.class);
      startService(intent);

    }
    super.onResume();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public void checkDrawOverlayPermission() {
    // Sends the user to this package's overlay-permission settings only when the permission is
    // missing.
    if (!Settings.canDrawOverlays(this)) {
      // send user to the device settings
      Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
      startActivityForResult(myIntent, REQUEST_CODE);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == REQUEST_CODE)
    {
      if (Settings.canDrawOverlays(this))
      {
      }
    }

  }

}
