/*
 * Entry screen that starts the music service and shows a random ten-digit challenge. Its button
 * checks that four runtime permissions are held and that the typed response passes
 * FlagCrypto.isValidResponse, then opens Target with that response. The permission request is
 * asynchronous, so a click that has to ask usually only shows the toast, and the user clicks again
 * once the permissions are granted. The button is disabled while moving on and re-enabled on every
 * resume, so coming back allows another attempt.
 */
package com.example.mycyber;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.flag.crypto.FlagCrypto;

import com.google.android.material.snackbar.Snackbar;

import java.security.SecureRandom;
import java.util.Random;

public class MainActivity extends AppCompatActivity
{
    public String [] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Returns false at the first permission that is not granted. A null or empty list counts as
     * all granted.
     */
    public boolean hasPermissions(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        startService(new Intent(this, ChipTunePlayer.class));

        final TextView challenge = findViewById(R.id.challenge);
        final EditText responseInput = findViewById(R.id.responseInput);
        responseInput.requestFocus();


        final Button enterBtn = findViewById(R.id.enterBtn);
        enterBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(!hasPermissions(requiredPermissions))
                {
                    ActivityCompat.requestPermissions(MainActivity.this, requiredPermissions, 1);
                    Toast.makeText(MainActivity.this, "For your safety this app need some benign permissions for its operations. Please grant permissions to continue.", Toast.LENGTH_LONG).show();
                }

                // Checked again rather than as an else, so a click with the permissions already
                // granted goes straight on.
                if(hasPermissions(requiredPermissions)) {
                    enterBtn.setEnabled(false);
                    Intent intent = new Intent(getApplicationContext(), Target.class);
                    String response = responseInput.getText().toString();

                    if (FlagCrypto.isValidResponse(response)) {
                        intent.putExtra("response", response);
                        startActivity(intent);
                    } else {
                        Snackbar snackbar = Snackbar.make(v, "Invalid response. Check your FEnix Authenticator/emulator", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Action", null).show();
                        // Re-enabled only on a rejected response. A valid one leaves it disabled
                        // until onResume.
                        enterBtn.setEnabled(true);
                    }
                }

            }
        });

        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<10;i++)
        {
            // Adds a digit 0 to 9 to '0'; for example, 7 gives '7'.
            sb.append((char) ('0' + random.nextInt(10)));
        }
        challenge.setText(sb.toString());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Button enterBtn = findViewById(R.id.enterBtn);
        // Undoes the disabling done when Target was opened.
        enterBtn.setEnabled(true);
    }
}
