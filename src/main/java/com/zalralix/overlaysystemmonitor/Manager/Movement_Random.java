/*
 * Wanders the window freely over the display. A daemon Timer started in Init picks a new direction
 * every 3000 ms while active. Move reflects the direction off the display edges and lets the base
 * Move apply it. Draw rotates the canvas to face the direction. Move, Draw and changeDirection are
 * synchronized on the instance, so the timer thread's direction change cannot interleave with a
 * move or a draw.
 */
package com.zalralix.overlaysystemmonitor.Manager;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Moves around freely
 */
public class Movement_Random extends Movement {

    /**
     * Daemon timer; Init cancels any earlier one so repeated Init calls leave only one schedule
     * running.
     */
    Timer timer;

    @Override
    public void Init() {
        directionX = 1;
        directionY = 1;

        //Timer environment, replacing the one of an earlier Init
        if (timer != null)
            timer.cancel();
        timer = new Timer(true);
        //After 3000 ms the event will be performed repeatedly
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer keeps firing while paused; the active check just skips the direction
                // change.
                if(active) changeDirection();
            }
        }, 3000, 3000);
    }

    @Override
    public synchronized WindowManager.LayoutParams Move(WindowManager.LayoutParams paramsF, Display display) {
        //Change flying direction when get near to the border
        if (paramsF.x < 0 || paramsF.x >= display.getWidth() - paramsF.width)
            directionX = (int) (Math.abs(directionX) * -1 * Math.signum(paramsF.x));
        // The sign of the reflected step comes from the position. At y=-1 the new step is |dy| *
        // -1 * -1 = +|dy|, pointing back inside. Past the far edge a positive y gives a negative
        // step.
        if (paramsF.y < 0 || paramsF.y >= display.getHeight() - paramsF.height)
            directionY = (int) (Math.abs(directionY) * -1 * Math.signum(paramsF.y));

        return super.Move(paramsF, display);
    }

    @Override
    public synchronized void Draw(Canvas canvasF, WindowManager.LayoutParams paramsF) {
        double angle;
        if (directionX != 0) {
            // For example, (-1,1) gives atan(1)=45°, which becomes 135°. (1,-1) gives -45°.
            angle = Math.toDegrees(Math.atan((double) Math.abs(directionY) / Math.abs(directionX))); //Between 0 and 90 Degree
            if (directionX < 0) angle = 180d - angle;

            if (directionY < 0) angle *= -1d;
        } else {
            // With no x component the image points straight down (90°) or up (-90°).
            angle = (directionY < 0 ? -1 : 1) * 90;
        }

        //Rotate the image
        if (!Double.isNaN(angle))
            canvasF.rotate((float) angle, paramsF.width / 2, paramsF.height / 2);

        //Do not change anymore
        movieX = 0;
    }

    /**
     * Picks each component from -2 to 1, because (int)(random*4) is 0 to 3. It retries until the
     * pair is not (0,0) and neither component moved by more than 1. For example, from (1,1) only
     * (0,1), (1,0) and (1,1) are accepted.
     */
    private synchronized void changeDirection() {
        int oldDirX = directionX;
        int oldDirY = directionY;
        directionX = (int) ((Math.random() * 4)) - 2;
        directionY = (int) ((Math.random() * 4)) - 2;
        while ((directionX == 0 && directionY == 0)
                || (Math.abs(oldDirX - directionX) > 1)
                || (Math.abs(oldDirY - directionY) > 1)) {

            directionX = (int) ((Math.random() * 4)) - 2;
            directionY = (int) ((Math.random() * 4)) - 2;
        }
    }
}
