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
        directionX = 0;
        directionY = 1;
    }

    /**
     * Steps y only and bounces between the top and bottom edges, clamping one pixel inside and
     * flipping the sign.
     */
    @Override
    public WindowManager.LayoutParams Move(WindowManager.LayoutParams paramsF, Display display) {

        paramsF.y += directionY;
        //<0 at top border
        if (paramsF.y <= 0) {
            paramsF.y = 1;
            directionY = Math.abs(directionY);
        }
        //>full height at bottom border
        if (paramsF.y >= display.getHeight() - paramsF.height) {
            paramsF.y = display.getHeight() - paramsF.height - 1;
            directionY = Math.abs(directionY) * -1;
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
