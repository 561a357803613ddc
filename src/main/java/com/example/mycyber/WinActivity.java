/*
 * Final screen that decrypts the bundled encrypted raw resource with FlagCrypto, using the
 * response and launch-code extras sent by LaunchCodeCheckTask. It shows the resulting bitmap.
 */
package com.example.mycyber;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.flag.crypto.FlagCrypto;

import java.io.InputStream;

public class WinActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win);
        Bundle extras = getIntent().getExtras();
        ImageView imageView = findViewById(R.id.imageView2);
        InputStream resourceStream = getResources().openRawResource(R.raw.encrypted_flag);
        Bitmap resourceBitmap = FlagCrypto.decryptFlag(resourceStream, extras.getString("response"),
                extras.getString("launchcodes"));
        // A null result falls back to the fail drawable, so the image view is always given a
        // bitmap.
        if(resourceBitmap==null)
            resourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fail);
        imageView.setImageBitmap(resourceBitmap);
    }
}
