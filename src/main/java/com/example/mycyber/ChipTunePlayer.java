/*
 * A started service that plays the bundled chiptune raw resource on a loop from each start command
 * until the service is destroyed, and then stops and frees the player.
 */
package com.example.mycyber;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class ChipTunePlayer extends Service
{
    public MediaPlayer player;
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding always throws, so clients can only start and stop this service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public ChipTunePlayer()
    {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A repeated start must not leave the previous player running
        if (player != null)
        {
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.chiptune);
        player.setLooping(true); // Set looping
        player.start();
        // Hands back the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name)
    {
        return super.stopService(name);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Assumes a start command has already created the player.
        player.stop();
        player.release();
        player = null;
    }

}
