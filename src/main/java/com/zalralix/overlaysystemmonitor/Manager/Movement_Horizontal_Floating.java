package com.zalralix.overlaysystemmonitor.Manager;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Moves 2 px per step sideways, bouncing at the side edges; every third step also moves y by one
 * in directionFloating.
 */
public class Movement_Horizontal_Floating extends Movement {

    Timer timer;

    int directionFloating = Math.random() > 0.5 ? 1 : -1;

    int counter = 0;

    @Override
    public void Init() {
        directionX = 2;
        directionY = 1;

        //Timer environment, replacing the one of an earlier Init
        if (timer != null)
            timer.cancel();
        timer = new Timer(true);
        //First run after a random delay between 0 and 5000 ms, then every 5000 ms
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Flips the vertical drift on a daemon timer thread, whether or not the movement
                // is paused.
                changeDirection();
            }
        }, (int) (Math.random() * 5000), 5000);
    }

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

        //Top border
        if (paramsF.y <= 0) {
            paramsF.y = 1;
            directionFloating = Math.abs(directionFloating);
        }

        //Bottom border
        if (paramsF.y >= display.getHeight() - paramsF.height) {
            paramsF.y = display.getHeight() - paramsF.height - 1;
            directionFloating = Math.abs(directionFloating) * -1;
        }
        // Steps where counter is 0, 3, 6… float; the other steps keep y still.
        boolean isFloating = counter % 3 == 0;

        // Clamping ran before this step, so y can rest on 0 or the bottom edge for one call before
        // the next call pulls it back.
        directionY = isFloating ? directionFloating : 0;
        counter++;

        //Overflow
        if (counter == 2147483646) {
            counter = 0;
        }

        //Change y coordinates if floating
        paramsF.y += directionY;
        return paramsF;
    }

    @Override
    public void Draw(Canvas canvasF, WindowManager.LayoutParams paramsF) {

        //Mirror the movie if necessary
        canvasF.scale(directionX < 0 ? -1 : 1, 1, 0, 0);
        //Change frame
        movieX = directionX < 0 ? movieWidth * -1 : 1;
    }

    private void changeDirection() {
        directionFloating *= -1;

    }
}
