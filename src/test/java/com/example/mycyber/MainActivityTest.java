/*
 * Tests the app's entry screen: its start-up state, the permission gate in front of sign-in, and
 * what a right and a wrong response do. launch finds the launcher activity through the package
 * manager rather than naming it, so the first test also checks that the activity is MainActivity.
 * signIn types a response, clicks the enter button and idles the main looper so posted UI work
 * runs. grantPermissions must be called before launch in tests that need to get past the
 * permission check.
 */
package com.example.mycyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity that the manifest declares, as the README's start command. */
    private ActivityController<? extends Activity> launch() throws ClassNotFoundException
    {
        // The launch intent carries the component the manifest marks as launcher; its class is
        // loaded by name and built with that same intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private Button signIn(Activity activity, String response)
    {
        ((EditText) activity.findViewById(R.id.responseInput)).setText(response);
        Button enterBtn = activity.findViewById(R.id.enterBtn);
        enterBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return enterBtn;
    }

    private void grantPermissions()
    {
        // Granting these four lets the sign-in click move on to the response check, which the last
        // two tests depend on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void startShowsChallengeFocusesResponseAndStartsMusic() throws Exception
    {
        Activity activity = launch().get();

        assertSame(MainActivity.class, activity.getClass());
        // The challenge must be exactly ten decimal digits, whatever its value.
        assertTrue(((TextView) activity.findViewById(R.id.challenge)).getText().toString().matches("[0-9]{10}"));
        assertTrue(activity.findViewById(R.id.responseInput).isFocused());
        assertEquals(ChipTunePlayer.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signInWithoutPermissionsAsksForThem() throws Exception
    {
        Activity activity = launch().get();

        signIn(activity, "7391-4628-0155");

        // Robolectric records a permission request as a started activity with the
        // REQUEST_PERMISSIONS action. The null from the second getNextStartedActivity shows that
        // no other screen was opened.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("For your safety"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void validResponseOpensTargetAndResumeEnablesTheButton() throws Exception
    {
        grantPermissions();
        ActivityController<? extends Activity> controller = launch();

        Button enterBtn = signIn(controller.get(), "7391-4628-0155");

        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Target.class.getName(), intent.getComponent().getClassName());
        assertEquals("7391-4628-0155", intent.getStringExtra("response"));
        // The button stays disabled after Target has been started, and a pause/resume cycle
        // enables it again.
        assertFalse(enterBtn.isEnabled());
        controller.pause().resume();
        assertTrue(enterBtn.isEnabled());
    }

    @Test
    public void wrongResponseShowsSnackbarAndKeepsTheButtonEnabled() throws Exception
    {
        grantPermissions();
        Activity activity = launch().get();

        // This response differs from the valid one only in its last digit, so the test shows that
        // the response has to match exactly.
        Button enterBtn = signIn(activity, "7391-4628-0156");

        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("Invalid response"));
        assertTrue(enterBtn.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
