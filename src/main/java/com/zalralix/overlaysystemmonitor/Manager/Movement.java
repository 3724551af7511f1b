/*
 * Base movement strategy for an overlay window. It holds a per-step direction vector, frame
 * offsets and an active flag. Its Move shifts the layout x and y by that vector. Subclasses set
 * the vector in Init and override Move and Draw to steer and draw the window.
 */
package com.zalralix.overlaysystemmonitor.Manager;

import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

public class Movement {

    public int directionX;
    public int directionY;

    public int movieWidth;
    public int movieHeight;

    /**
     * The movie offset according to the current frame
     */
    public int movieX;
    public int movieY;
    protected boolean active;

    public Movement() {
        active = true;
    }

    public void Init(){
    }

    /**
     * Pause the movement
     */
    public void Pause() {
        active = false;
    }

    /**
     * Restart the movement
     */
    public void Restart() {
        active = true;
    }

    /**
     * Adds the direction to x and y in place and returns the same params object; the display
     * argument is not read here.
     */
    public WindowManager.LayoutParams Move(WindowManager.LayoutParams paramsF, Display display) {
        paramsF.x += directionX;
        paramsF.y += directionY;
        return paramsF;
    }

    public void Draw(Canvas canvasF, WindowManager.LayoutParams paramsF) {
    }

}
