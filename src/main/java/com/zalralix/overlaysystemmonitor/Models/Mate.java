/*
 * Parcelable description of a mate. It holds a name and description, a movement mode, resource ids
 * for static, horizontal, vertical, diagonal, dragging, falling, fallen and close images, and two
 * id arrays for standby and click. It also holds a speed, a singleton flag and a dim proportion.
 * writeToParcel sends the scalar fields first and both arrays last, which differs from the
 * declaration order. The Parcel constructor must read them back in that same written order.
 */
package com.zalralix.overlaysystemmonitor.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Mate implements Parcelable {

    private String name;
    private String description;
    /**
     * Carried through writeValue and readValue rather than a plain int, so a null mode also
     * survives parceling.
     */
    private MoveModeEnum moveMode;
    private int static_resId;
    private int horizontal_resId;
    private int vertical_resId;
    private int diagonal_resId;
    /**
     * Both arrays may be null; createIntArray hands null back when null was written.
     */
    private int[] standby_resIds;
    private int[] onclick_resIds;
    private int dragging_resId;
    private int falling_resId;
    private int fallen_resId;
    private int close_resId;
    private int speed;
    /**
     * Unlike Effect, this defaults to true; a parcel overwrites it with the written value.
     */
    private boolean singleton = true;
    private double dimProportion = 0.2;

    public Mate(){

    }

    /**
     * Field order here must match writeToParcel exactly. A mismatch shifts every later read,
     * because the Parcel has no field names.
     */
    protected Mate(Parcel in) {
        name = in.readString();
        description = in.readString();
        // The cast relies on writeValue having put this same enum type at this position. The class
        // loader lets readValue resolve the type.
        moveMode = (MoveModeEnum) in.readValue(MoveModeEnum.class.getClassLoader());
        static_resId = in.readInt();
        horizontal_resId = in.readInt();
        vertical_resId = in.readInt();
        diagonal_resId = in.readInt();
        dragging_resId = in.readInt();
        falling_resId = in.readInt();
        fallen_resId = in.readInt();
        close_resId = in.readInt();
        speed = in.readInt();
        // Any nonzero byte counts as true, pairing with the 1 or 0 written by writeToParcel.
        singleton = in.readByte() != 0;
        dimProportion = in.readDouble();
        // The arrays come last, after the double, matching their place at the end of
        // writeToParcel.
        standby_resIds = in.createIntArray();
        onclick_resIds = in.createIntArray();
    }

    /**
     * The Parcel machinery finds this static field by name to rebuild mates. newArray returns an
     * array whose elements start as null.
     */
    public static final Creator<Mate> CREATOR = new Creator<Mate>() {
        @Override
        public Mate createFromParcel(Parcel in) {
            return new Mate(in);
        }

        @Override
        public Mate[] newArray(int size) {
            return new Mate[size];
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

    public MoveModeEnum getMoveMode() {
        return moveMode;
    }

    public void setMoveMode(MoveModeEnum moveMode) {
        this.moveMode = moveMode;
    }

    public int getStatic_resId() {
        return static_resId;
    }

    public void setStatic_resId(int static_resId) {
        this.static_resId = static_resId;
    }

    public int getHorizontal_resId() {
        return horizontal_resId;
    }

    public void setHorizontal_resId(int horizontal_resId) {
        this.horizontal_resId = horizontal_resId;
    }

    public int getVertical_resId() {
        return vertical_resId;
    }

    public void setVertical_resId(int vertical_resId) {
        this.vertical_resId = vertical_resId;
    }

    public int getDiagonal_resId() {
        return diagonal_resId;
    }

    public void setDiagonal_resId(int diagonal_resId) {
        this.diagonal_resId = diagonal_resId;
    }

    public int getDragging_resId() {
        return dragging_resId;
    }

    public void setDragging_resId(int dragging_resId) {
        this.dragging_resId = dragging_resId;
    }

    public int getFalling_resId() {
        return falling_resId;
    }

    public void setFalling_resId(int falling_resId) {
        this.falling_resId = falling_resId;
    }

    public int getFallen_resId() {
        return fallen_resId;
    }

    public void setFallen_resId(int fallen_resId) {
        this.fallen_resId = fallen_resId;
    }

    /**
     * Returns the stored array itself, so a caller's changes show up in this object and in the
     * next parcel.
     */
    public int[] getStandby_resIds() {
        return standby_resIds;
    }

    /**
     * Keeps the caller's array reference rather than a copy; later edits by the caller change this
     * mate.
     */
    public void setStandby_resIds(int[] standby_resIds) {
        this.standby_resIds = standby_resIds;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getClose_resId() {
        return close_resId;
    }

    public void setClose_resId(int close_resId) {
        this.close_resId = close_resId;
    }

    /**
     * Same sharing as the standby array: the returned array is the stored one.
     */
    public int[] getOnclick_resIds() {
        return onclick_resIds;
    }

    public void setOnclick_resIds(int[] onclick_resIds) {
        this.onclick_resIds = onclick_resIds;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the scalars and the mode first and the arrays last. For example, standby ids {3,4} go
     * out after the dim double as a length of 2 followed by 3 and 4.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeValue(this.moveMode);
        dest.writeInt(this.static_resId);
        dest.writeInt(this.horizontal_resId);
        dest.writeInt(this.vertical_resId);
        dest.writeInt(this.diagonal_resId);
        dest.writeInt(this.dragging_resId);
        dest.writeInt(this.falling_resId);
        dest.writeInt(this.fallen_resId);
        dest.writeInt(this.close_resId);
        dest.writeInt(this.speed);
        // Encoded as 1 or 0 so the constructor's nonzero test reads it back.
        dest.writeByte((byte)(this.singleton ? 1 : 0));
        dest.writeDouble(this.dimProportion);
        dest.writeIntArray(this.standby_resIds);
        dest.writeIntArray(this.onclick_resIds);
    }

    /**
     * None is a separate constant from a null moveMode, and each survives parceling as written.
     */
    public enum MoveModeEnum { Horizontal, Vertical, Diagonal, Border, Horizontal_floating, Random, Static, None }
}
