/*
 * Keeps the window still. Init zeroes the direction, so the inherited Move adds nothing. Draw
 * neither rotates nor mirrors the canvas; it only holds movieX at 0.
 */
package com.zalralix.overlaysystemmonitor.Manager;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

public class Movement_Static extends Movement {
    @Override
    public void Init() {
        directionX = 0;
        directionY = 0;
    }

    @Override
    public WindowManager.LayoutParams Move(WindowManager.LayoutParams paramsF, Display display) {

        return super.Move(paramsF, display);
    }

    @Override
    public void Draw(Canvas canvasF, WindowManager.LayoutParams paramsF) {
        //Do not change frame
        movieX = 0;
    }
}
