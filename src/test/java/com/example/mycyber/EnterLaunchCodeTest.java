/*
 * Exercises EnterLaunchCode's build button, the cancelling of its pending work on pause/resume and
 * on destroy, and the credit snackbar on the lock picture. The activity starts with a response
 * extra. Its two AsyncTasks run on background threads, so the tests pump the main looper through
 * idleUntil until the awaited outcome shows up, such as a started WinActivity or both tasks
 * FINISHED.
 */
package com.example.mycyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EnterLaunchCodeTest
{
    private final ActivityController<EnterLaunchCode> controller = Robolectric.buildActivity(
            EnterLaunchCode.class, new Intent().putExtra("response", "7391-4628-0155")).setup();
    private final EnterLaunchCode activity = controller.get();

    /** Runs the main looper while the tasks' threads work, for at most 15 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // Polls every 50 ms. Each pass first fails the test once 15 s have gone, then idles the
        // main looper so that results posted back by the tasks get delivered.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(50))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean finished(AsyncTask<?, ?, ?> task)
    {
        return task.getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void buildButtonOpensWinWithTheSwitchesAsTheyStood() throws Exception
    {
        String bits = "101100111010";
        // Switch i takes character i of the string, so the launchcodes extra can be compared with
        // the string verbatim.
        for (int i = 0; i < 12; i++)
        {
            activity.bitSwitches[i].setChecked(bits.charAt(i) == '1');
        }
        View progressBar = activity.findViewById(R.id.progressBar);

        activity.findViewById(R.id.button2).performClick();

        // Checked right after the click, before any task has finished: the switches are locked and
        // the progress bar is shown.
        for (Switch bit : activity.bitSwitches)
        {
            assertFalse(bit.isEnabled());
        }
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent win = shadowOf(activity).getNextStartedActivity();
        assertEquals(WinActivity.class.getName(), win.getComponent().getClassName());
        assertEquals("7391-4628-0155", win.getStringExtra("response"));
        assertEquals(bits, win.getStringExtra("launchcodes"));
        // The bar returns to INVISIBLE some time after the next activity has been started, so the
        // test waits for that instead of asserting at once.
        idleUntil(() -> progressBar.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void resumeOrDestroyCancelsThePendingCheck() throws Exception
    {
        activity.findViewById(R.id.button2).performClick();
        // Captured now so the test can wait on these exact tasks, whatever the fields hold later.
        EnterLaunchCode.LaunchCodeCheckTask launchTask = activity.launchTask;
        EnterLaunchCode.WeaponBuildTask buildTask = activity.buildTask;

        controller.pause().resume();

        // Resume re-enables the switches. A cancelled AsyncTask also reaches FINISHED, and neither
        // task may have started an activity.
        assertTrue(activity.bitSwitches[0].isEnabled());
        idleUntil(() -> finished(launchTask) && finished(buildTask));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.button2).performClick();
        EnterLaunchCode.LaunchCodeCheckTask closedCheck = activity.launchTask;
        EnterLaunchCode.WeaponBuildTask closedBuild = activity.buildTask;
        controller.pause().stop().destroy();
        idleUntil(() -> finished(closedCheck) && finished(closedBuild));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockPictureShowsTheCredit()
    {
        activity.findViewById(R.id.cyberWeaponLock).performClick();
        // Idling lets the posted Snackbar lay out its text view.
        shadowOf(Looper.getMainLooper()).idle();

        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().contains("freepik"));
    }
}
