/*
 * Screen where the user sets twelve switches as a bit pattern and then starts two background tasks
 * at once: a fake progress animation and a delayed code check. After seven seconds the check
 * cancels the animation and, unless it was cancelled itself, opens WinActivity. It passes on the
 * response from the previous screen and the switches as a string of '1' and '0' characters.
 * refreshUi cancels both tasks, hides the bar, randomizes and re-enables the switches and rewires
 * the button. The animation posts its progress to the UI thread through the shared uiHandler.
 */
package com.example.mycyber;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.Random;

public class EnterLaunchCode extends AppCompatActivity
{
    /**
     * Filled in onCreate from bit0 to bit11, and this index order is the character order of the
     * launch code string.
     */
    public Switch bitSwitches[] = new Switch[12];
    public Handler uiHandler = new Handler();
    public WeaponBuildTask buildTask;
    public LaunchCodeCheckTask launchTask;
    /**
     * Read from the launching intent and forwarded unchanged as the first check parameter.
     */
    public String response;

    /**
     * params[0] is the response and params[1] the bit string. The task returns 1 when cancelled
     * and 0 once it has started WinActivity.
     */
    public class LaunchCodeCheckTask extends AsyncTask<String,Void,Long>
    {

        @Override
        public Long doInBackground(String... params)
        {
            try
            {
                // cancel(true) interrupts this sleep and ends it early, and the isCancelled check
                // below then skips the launch.
                Thread.sleep(7000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if(buildTask!=null)
            {
                // The animation is stopped even when this check is cancelled.
                buildTask.cancel(true);
            }

            if(isCancelled())
                return 1L;

            Intent intent = new Intent(getApplicationContext(),WinActivity.class);
            intent.putExtra("response",params[0]);
            intent.putExtra("launchcodes",params[1]);
            startActivity(intent);
            return 0L;
        }

        @Override
        public void onPostExecute(Long result)
        {

        }

    }



    /**
     * Runs on create and on every resume. It cancels both tasks, so returning to the screen discards
     * a pending check. It also re-randomizes the switches.
     */
    public final void refreshUi()
    {
        if(buildTask!=null)
        {
            buildTask.cancel(true);
            buildTask = null;
        }

        if(launchTask!=null)
        {
            launchTask.cancel(true);
            launchTask = null;
        }

        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        Random rnd = new Random();
        for(int i=0;i<bitSwitches.length;i++)
        {
            bitSwitches[i].setChecked(rnd.nextBoolean());
            bitSwitches[i].setEnabled(true);
        }

        final Button button = findViewById(R.id.button2);
        button.setText("Build Your Cyber Weapon!");
        button.setEnabled(true);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                button.setText("Constructing weapon. Please wait...");
                button.setEnabled(false);

                buildTask = new WeaponBuildTask();
                // The thread pool lets this run alongside launchTask. With the default serial
                // executor, the check would queue behind this loop, which only ends when
                // cancelled.
                buildTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                for(int i=0;i<bitSwitches.length;i++)
                {
                    bitSwitches[i].setEnabled(false);
                }

                launchTask = new LaunchCodeCheckTask();
                StringBuilder sb = new StringBuilder();
                // For example, switches on, off, on and then all off give "101000000000", always
                // twelve characters.
                for(int i=0;i<bitSwitches.length;i++)
                {
                    sb.append(bitSwitches[i].isChecked() ? '1' : '0');
                }

                launchTask.execute(response, sb.toString());
            }
        });
    }

    public class WeaponBuildTask extends AsyncTask<Void,Void,Long>
    {
        /**
         * The starting value, set to 0 to 34 in onPreExecute.
         */
        public int progress;

        @Override
        public Long doInBackground(Void... params)
        {
            Random rnd = new Random();

            int oldProgress = progress;

            // Fake progress: climb in steps of 5 up to 90, then drop back by a random amount
            while(!isCancelled()) {

                // Starting at 12, the bar gets 12, 17, …, 87. Then 92 exceeds 90, so oldProgress
                // is 87.
                for (int i = oldProgress; i <=90; i+=5) {
                    try
                    {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {}
                    final int stepProgress = i;
                    // Each step posts its own runnable holding a final copy, because views may
                    // only be touched on the UI thread.
                    uiHandler.post(() -> ((ProgressBar) EnterLaunchCode.this.findViewById(R.id.progressBar)).setProgress(stepProgress));
                    oldProgress = i;

                }

                int reduction = rnd.nextInt(60);
                int prevProgress = oldProgress;
                oldProgress = oldProgress - reduction;
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {}
                final int droppedProgress = oldProgress;
                uiHandler.post(() -> ((ProgressBar) EnterLaunchCode.this.findViewById(R.id.progressBar)).setProgress(droppedProgress));
                // This leaves oldProgress equal to the reduction: with 87 dropped by 20 to 67, 87
                // − 67 = 20, so the next climb starts at 20 (0 to 59).
                oldProgress = prevProgress - oldProgress;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {}
            }

            return 0L;
        }

        @Override
        public void onPostExecute(Long result) {

            EnterLaunchCode.this.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCancelled(Long result) {
            // The loop only exits once cancelled, and a cancelled task gets this callback instead
            // of onPostExecute, so this is the normal way the bar is hidden.
            EnterLaunchCode.this.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPreExecute() {
            ProgressBar progressBar = EnterLaunchCode.this.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // Picks a random start from 0 to 34.
            progress = new Random().nextInt(35);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_code);
        bitSwitches[0] = findViewById(R.id.bit0);
        bitSwitches[1] = findViewById(R.id.bit1);
        bitSwitches[2] = findViewById(R.id.bit2);
        bitSwitches[3] = findViewById(R.id.bit3);
        bitSwitches[4] = findViewById(R.id.bit4);
        bitSwitches[5] = findViewById(R.id.bit5);
        bitSwitches[6] = findViewById(R.id.bit6);
        bitSwitches[7] = findViewById(R.id.bit7);
        bitSwitches[8] = findViewById(R.id.bit8);
        bitSwitches[9] = findViewById(R.id.bit9);
        bitSwitches[10] = findViewById(R.id.bit10);
        bitSwitches[11] = findViewById(R.id.bit11);

        // Expects the "response" extra that Target puts on the intent.
        response = getIntent().getExtras().getString("response");
        final ImageView imageView = findViewById(R.id.cyberWeaponLock);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar snackbar = Snackbar.make(v,"Background vector created by rawpixel.com - www.freepik.com", Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null).show();

            }
        });

        refreshUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen discards a pending check, as a resume does.
        if(buildTask!=null)
            buildTask.cancel(true);
        if(launchTask!=null)
            launchTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }
}
