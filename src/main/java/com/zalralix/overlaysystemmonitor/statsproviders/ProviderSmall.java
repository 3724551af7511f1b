/*
 * Enabling the first widget of this size runs ProviderHelper.startWidget and starts the
 * ProviderHelper service; disabling the last one undoes both, in the same order, unless
 * widgetsLeft returns true.
 */
package com.zalralix.overlaysystemmonitor.statsproviders;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalralix.overlaysystemmonitor.statshelpers.ProviderHelper;

public class ProviderSmall extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        ProviderHelper.startWidget();
        // startService with an explicit component is sent even if another provider already started
        // the service.
        final Intent providerIntent = new Intent(context, ProviderHelper.class);
        context.startService(providerIntent);
    }

    @Override
    public void onDisabled(Context context) {
        // This check keeps one provider's removal from stopping a service the others rely on.
        if (ProviderHelper.widgetsLeft(context))
            return;
        ProviderHelper.destroyWidget();
        final Intent providerIntent = new Intent(context, ProviderHelper.class);
        context.stopService(providerIntent);
    }
}
