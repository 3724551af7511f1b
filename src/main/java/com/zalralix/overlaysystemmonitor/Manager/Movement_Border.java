/*
 * Walks the window around the display edges. Move turns the window at edges and corners, using a 2
 * px tolerance, and then hands the chosen direction to the base Move. Draw rotates the canvas so
 * the image faces that direction. Along the left edge it goes down, along the bottom right, along
 * the right up and along the top left.
 */
package com.zalralix.overlaysystemmonitor.Manager;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

/**
 * Moves around the Display
 */
public class Movement_Border extends Movement {

    @Override
    public void Init() {
        directionX = 1;
        directionY = 0;
    }

    /**
     * Each branch only picks directionX and directionY; the base Move applies them. At the
     * bottom-left corner (x <= 2, y >= height - h - 2) the window turns right. At the bottom-right
     * corner it turns up.
     */
    @Override
    public WindowManager.LayoutParams Move(WindowManager.LayoutParams paramsF, Display display) {

        //At left border
        if (paramsF.x <= 2) {
            //Top left
            if (paramsF.y <= 2) {
                directionX = 0;
                directionY = 1;
            }
            //Bottom left
            else if (paramsF.y >= display.getHeight() - paramsF.height - 2) {
                directionX = 1;
                directionY = 0;
            }
            //Middle left
            else {
                directionX = 0;
                directionY = 1;
            }
        }
        //At Right border
        else if (paramsF.x >= display.getWidth() - paramsF.width - 2) {
            //Top right
            if (paramsF.y <= 2) {
                directionX = -1;
                directionY = 0;
            }
            //Bottom right
            else if (paramsF.y >= display.getHeight() - paramsF.height - 2) {
                directionX = 0;
                directionY = -1;
            }
            //Middle right
            else {
                directionX = 0;
                directionY = -1;
            }
        }
        //At top border
        else if (paramsF.y <= 2) {
            directionX = -1;
            directionY = 0;
        }
        //At bottom border
        else if (paramsF.y >= display.getHeight() - paramsF.height - 2) {
            directionX = 1;
            directionY = 0;
        }
        //No Border at all
        else {
            directionX = 0;
            // Away from every edge the window drops 2 px per step until it meets an edge. For
            // example, from y=100 it falls until y reaches the bottom threshold, then moves right.
            directionY = 2;
        }
        return super.Move(paramsF, display);
    }

    @Override
    public void Draw(Canvas canvasF, WindowManager.LayoutParams paramsF) {
        //Calculate Rotation angle
        double angle = Math.acos(directionX) * (0d > Math.asin(directionY) ? -1 : 1);
        if (!Double.isNaN(angle)) {
            if (Math.abs(directionY) <= 1)
                canvasF.rotate((float) Math.toDegrees(angle), paramsF.width / 2, paramsF.height / 2);
        }

        //Do not change frame
        movieX = 0;
    }
}
