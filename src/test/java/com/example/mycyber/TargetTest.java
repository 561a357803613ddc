/*
 * Checks that Target's crosshair follows a drag by shifting its layout margins, and that lifting
 * the finger opens EnterLaunchCode and passes the response on. touch builds a single-pointer
 * MotionEvent stamped with the current uptime and dispatches it straight to the view, bypassing
 * the window.
 */
package com.example.mycyber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TargetTest
{
    private static boolean touch(View view, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void draggingTheCrosshairMovesItAndLiftingOpensTheLaunchCode()
    {
        Intent intent = new Intent().putExtra("response", "7391-4628-0155");
        Target activity = Robolectric.buildActivity(Target.class, intent).setup().get();

        activity.findViewById(R.id.enterBtn2).performClick();
        View hairCross = activity.findViewById(R.id.imageViewHairCross);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hairCross.getLayoutParams();
        // Setting known starting margins makes the result exact. The drag moves from (300,200) to
        // (340,170), which is +40 in x and -30 in y, so margins of 100,50 become 140,20.
        params.leftMargin = 100;
        params.topMargin = 50;
        touch(hairCross, MotionEvent.ACTION_DOWN, 300, 200);
        touch(hairCross, MotionEvent.ACTION_MOVE, 340, 170);

        params = (LinearLayout.LayoutParams) hairCross.getLayoutParams();
        assertEquals(140, params.leftMargin);
        assertEquals(20, params.topMargin);

        touch(hairCross, MotionEvent.ACTION_UP, 340, 170);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterLaunchCode.class.getName(), next.getComponent().getClassName());
        assertEquals("7391-4628-0155", next.getStringExtra("response"));
    }
}
