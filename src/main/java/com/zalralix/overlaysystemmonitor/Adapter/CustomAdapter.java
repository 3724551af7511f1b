/*
 * Adds nothing to ArrayAdapter; each row's text comes from the item's toString(), shown in the
 * given row layout.
 */
package com.zalralix.overlaysystemmonitor.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the items' text, one row layout each, in the overlay's popup.
 */
public class CustomAdapter extends ArrayAdapter {

    public CustomAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }
}
