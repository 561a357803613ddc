/*
 * Drives ChipTunePlayer through two start commands and a destroy under Robolectric. It checks that
 * each start plays the chiptune resource on loop, that a new start releases the earlier
 * MediaPlayer, and that destroy releases the current one and clears the field.
 */
package com.example.mycyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class ChipTunePlayerTest
{
    @Test
    public void eachStartLoopsTheTuneAndReleasesTheEarlierPlayer()
    {
        // Robolectric's shadow player refuses to prepare a data source without media info;
        // returning an empty MediaInfo for every source lets any source play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ServiceController<ChipTunePlayer> controller =
                Robolectric.buildService(ChipTunePlayer.class).create().startCommand(0, 1);
        MediaPlayer first = controller.get().player;

        assertEquals(R.raw.chiptune, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());
        assertTrue(first.isLooping());

        controller.startCommand(0, 2);
        MediaPlayer second = controller.get().player;
        // END is the state the shadow records once release() has been called on the player.
        assertEquals(State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());

        controller.destroy();
        assertNull(controller.get().player);
        assertEquals(State.END, shadowOf(second).getState());
    }
}
