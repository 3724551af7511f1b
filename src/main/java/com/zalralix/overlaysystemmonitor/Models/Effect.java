/*
 * Parcelable data holder for an effect: a name, a description, three resource ids, a speed, a
 * singleton flag and a dim proportion. writeToParcel and the Parcel constructor must keep the same
 * field order. CREATOR uses that constructor to rebuild instances from a parcel.
 */
package com.zalralix.overlaysystemmonitor.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Effect implements Parcelable {

    private String name;
    private String description;
    private int static_resId;
    private int onTouch_resId;
    private int moving_resId;
    private int speed;
    /**
     * Both defaults apply to instances built with the no-arg constructor; the parcel constructor
     * overwrites them with the written values.
     */
    private boolean singleton = false;
    private double dimProportion = 0.2;

    public Effect(){

    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, four ints, one byte for the
     * flag and then the double. Any nonzero byte counts as true. A new field must be added at the
     * same position in both methods.
     */
    protected Effect(Parcel in) {
        name = in.readString();
        description = in.readString();
        static_resId = in.readInt();
        onTouch_resId = in.readInt();
        moving_resId = in.readInt();
        speed = in.readInt();
        setSingleton(in.readByte() != 0);
        setDimProportion(in.readDouble());
    }

    /**
     * The Parcel machinery finds this static field by name to rebuild effects. newArray only
     * allocates, so its elements start as null.
     */
    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Zero means the flattened form carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The singleton flag goes out as a single byte, 1 or 0, which the constructor turns back into
     * a boolean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.static_resId);
        dest.writeInt(this.onTouch_resId);
        dest.writeInt(this.moving_resId);
        dest.writeInt(this.speed);
        dest.writeByte((byte)(isSingleton() ? 1 : 0));
        dest.writeDouble(getDimProportion());
    }

    public int getOnTouch_resId() {
        return onTouch_resId;
    }

    public void setOnTouch_resId(int onTouch_resId) {
        this.onTouch_resId = onTouch_resId;
    }

    public int getMoving_resId() {
        return moving_resId;
    }

    public void setMoving_resId(int moving_resId) {
        this.moving_resId = moving_resId;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    public double getDimProportion() {
        return dimProportion;
    }

    public void setDimProportion(double dimProportion) {
        this.dimProportion = dimProportion;
    }
}
