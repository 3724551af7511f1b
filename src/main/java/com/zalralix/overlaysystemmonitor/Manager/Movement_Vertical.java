package com.zalralix.overlaysystemmonitor.Manager;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

public class Movement_Vertical extends Movement {

    public Movement_Vertical() {
        super();
    }

    @Override
    public void Init() {
        directionX = 1;
        directionY = 0;
    }

    /**
     * Steps x only and bounces between the side edges, clamping one pixel inside and flipping the
     * sign.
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
     * A negative directionY flips the canvas about y=0 and sets movieY to -height; otherwise
     * movieY is 1.
     */
    @Override
    public void Draw(Canvas canvasF, WindowManager.LayoutParams paramsF) {

        //Mirror the movie if necessary
        canvasF.scale(1, directionY < 0 ? -1 : 1, 0, 0);
        //Change frame
        movieY = directionY < 0 ? paramsF.height * -1 : 1;
    }
}
