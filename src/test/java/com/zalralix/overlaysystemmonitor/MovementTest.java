/*
 * Moves a 20 by 20 window one step at a time with each Movement subclass on the default display
 * and compares position and direction as one string; right and bottom are the largest x and y that
 * keep the window on screen.
 */
package com.zalralix.overlaysystemmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.zalralix.overlaysystemmonitor.Manager.Movement;
import com.zalralix.overlaysystemmonitor.Manager.Movement_Border;
import com.zalralix.overlaysystemmonitor.Manager.Movement_Horizontal;
import com.zalralix.overlaysystemmonitor.Manager.Movement_Random;
import com.zalralix.overlaysystemmonitor.Manager.Movement_Static;
import com.zalralix.overlaysystemmonitor.Manager.Movement_Vertical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MovementTest {
    private final Display display = ((WindowManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    private final int right = display.getWidth() - 20;
    private final int bottom = display.getHeight() - 20;

    /** Moves a 20 by 20 window from (x, y) once and returns where it lands. */
    private String step(Movement movement, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(20, 20, 0, 0, 0);
        params.x = x;
        params.y = y;
        movement.Move(params, display);
        // Position and the direction Move left behind share one string, so one assert checks both.
        return params.x + "," + params.y + " going " + movement.directionX + "," + movement.directionY;
    }

    @Test
    public void horizontalBouncesOnePixelInsideTheEdges() {
        Movement movement = new Movement_Horizontal();
        movement.Init();
        // One pixel inside the right limit the window stays put and turns to -1; at x 0 it turns
        // to +1 and steps to 1.
        assertEquals((right - 1) + ",50 going -1,0", step(movement, right - 1, 50));
        assertEquals("1,50 going 1,0", step(movement, 0, 50));
    }

    @Test
    public void verticalBouncesOnePixelInsideTopAndBottom() {
        Movement movement = new Movement_Vertical();
        movement.Init();
        assertEquals("50," + (bottom - 1) + " going 0,-1", step(movement, 50, bottom - 1));
        assertEquals("50,1 going 0,1", step(movement, 50, 0));
    }

    @Test
    public void borderTurnsAlongTheEdges() {
        Movement movement = new Movement_Border();
        movement.Init();
        // One Movement runs all cases, each starting with the direction the last one left: down
        // the left edge, right along the bottom, up the right edge, left along the top.
        assertEquals("0,51 going 0,1", step(movement, 0, 50));
        assertEquals("1," + (bottom - 2) + " going 1,0", step(movement, 0, bottom - 2));
        assertEquals(right + "," + (bottom - 3) + " going 0,-1", step(movement, right, bottom - 2));
        assertEquals((right - 1) + ",0 going -1,0", step(movement, right, 0));
        assertEquals("50,52 going 0,2", step(movement, 50, 50));
    }

    @Test
    public void randomPointsInwardAndTurnsByAtMostOne() {
        Movement movement = new Movement_Random();
        movement.directionX = 2;
        movement.directionY = -1;
        // Past the right limit x turns to -2 and steps from right+5 to right+3, while y keeps -1
        // and goes from 0 to -1.
        assertEquals((right + 3) + ",-1 going -2,-1", step(movement, right + 5, 0));
        // Past the left and top limits both turn positive at the same size: -3,-1 plus 2,1 gives
        // -1,0.
        assertEquals("-1,0 going 2,1", step(movement, -3, -1));
        for (int i = 0; i < 200; i++) {
            int oldX = movement.directionX;
            int oldY = movement.directionY;
            // changeDirection is private, so it is called by reflection, 200 times from the state
            // left above.
            ReflectionHelpers.callInstanceMethod(movement, "changeDirection");
            assertTrue(movement.directionX >= -2 && movement.directionX <= 1 && movement.directionY >= -2 && movement.directionY <= 1);
            assertTrue(Math.abs(oldX - movement.directionX) <= 1 && Math.abs(oldY - movement.directionY) <= 1);
            assertTrue(movement.directionX != 0 || movement.directionY != 0);
        }
    }

    @Test
    public void staticNeverMoves() {
        Movement movement = new Movement_Static();
        movement.Init();
        assertEquals("40,60 going 0,0", step(movement, 40, 60));
    }
}
