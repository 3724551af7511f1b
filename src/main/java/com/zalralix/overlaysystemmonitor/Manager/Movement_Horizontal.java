/*
 * Bounces the window left and right along x one pixel per step and leaves y alone. While moving
 * left, Draw mirrors the canvas horizontally and shifts the frame offset.
 */
package com.zalralix.overlaysystemmonitor.Manager;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

/**
 * Moves horizontally
 */
public class Movement_Horizontal extends Movement {

    public Movement_Horizontal() {
        super();
    }

    @Override
    public void Init() {
        directionX = 1;
        directionY = 0;
    }

    /**
     * Clamping to 1 or to width - w - 1 before the sign flips keeps the next step from hitting the
     * same edge again. For example, with a 1080 display and a 200 window, x reaching 880 is set to
     * 879 and directionX becomes -1.
     */
    @Override
    public WindowManager.LayoutParams Move(WindowManager.LayoutParams paramsF, Display display) {

        paramsF.x += directionX;
        //<0 at left border
        if (paramsF.x <= 0) {
            paramsF.x = 1;
            directionX = Math.abs(directionX);
        }
        //>full width at right border
        if (paramsF.x >= display.getWidth() - paramsF.width) {
            paramsF.x = display.getWidth() - paramsF.width - 1;
            directionX = Math.abs(directionX) * -1;
        }
        return paramsF;
    }

    /**
     * scale(-1, 1) about x=0 flips the drawing while moving left. movieX then becomes the negated
     * movieWidth; otherwise it is 1.
     */
    @Override
    public void Draw(Canvas canvasF, WindowManager.LayoutParams paramsF) {

        //Mirror the movie if necessary
        canvasF.scale(directionX < 0 ? -1 : 1, 1, 0, 0);
        //Change frame
        movieX = directionX < 0 ? movieWidth * -1 : 1;
    }
}
