/*
 * Checks what WinActivity shows for a response and a set of launch codes: the decrypted flag for
 * the right codes and the fail drawable for codes one bit off. It also checks that FlagCrypto
 * rejects a null response and data too short to hold an IV. shownFor starts the activity with both
 * extras and returns the bitmap from its image view.
 */
package com.example.mycyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.flag.crypto.FlagCrypto;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinActivityTest
{
    private Bitmap shownFor(String response, String launchcodes)
    {
        Intent intent = new Intent().putExtra("response", response).putExtra("launchcodes", launchcodes);
        WinActivity activity = Robolectric.buildActivity(WinActivity.class, intent).setup().get();
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView2)).getDrawable()).getBitmap();
    }

    @Test
    public void rightLaunchCodeShowsTheFlagAndAWrongOneTheFailPicture()
    {
        Bitmap flag = shownFor("7391-4628-0155", "101100111010");
        // A created-from resource id of -1 means the bitmap did not come from a resource, so it
        // was decoded from the decrypted bytes.
        assertEquals(-1, shadowOf(flag).getCreatedFromResId());
        assertEquals(0xFF2E7D32, flag.getPixel(32, 32));

        assertEquals(R.drawable.fail, shadowOf(shownFor("7391-4628-0155", "101100111011")).getCreatedFromResId());
    }

    @Test
    public void noResponseAndNoFlagDataAreRejected()
    {
        assertFalse(FlagCrypto.isValidResponse(null));
        assertNull(FlagCrypto.decryptFlag(new ByteArrayInputStream(new byte[5]), "7391-4628-0155", "101100111010"));
    }
}
