/*
 * Gates the game on a response, and turns that response together with the launch codes into the
 * key for the bundled flag image. isValidResponse compares the response's SHA-256, written as hex,
 * with the stored digest. decryptFlag buffers the whole stream, splits off the nonce and relies on
 * the GCM tag check to reject a wrong key before it decodes the plaintext as a bitmap. Both
 * methods share the private sha256 helper and keep no state.
 */
package app.flag.crypto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The flag is a picture stored as a 12-byte IV followed by its AES/GCM ciphertext and 128-bit tag.
 * Its key is the SHA-256 digest of the response, a '/' and the 12-character launch code string.
 */
public final class FlagCrypto
{
    private static final int IV_LENGTH = 12;
    // SHA-256 of the one response that the shipped flag was encrypted with.
    private static final String RESPONSE_SHA256 = "9a46737e09c59e6856d444e2fc96cbb9cddb18d0cc93caab87d14d26554d6238";

    public static boolean isValidResponse(String response)
    {
        // The null check keeps sha256 from throwing. %064x left-pads the unsigned BigInteger with
        // zeros, so a digest that starts with zero bytes still yields 64 lowercase hex digits to
        // compare with the constant.
        return response != null
                && String.format("%064x", new BigInteger(1, sha256(response))).equals(RESPONSE_SHA256);
    }

    /**
     * Returns the decrypted picture, or null when the key is wrong or the data is no flag.
     */
    public static Bitmap decryptFlag(InputStream in, String response, String launchcodes)
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to the end of the stream in 4 KB chunks; the stream is left open for the
            // caller.
            for (int n; (n = in.read(buffer)) != -1; )
            {
                data.write(buffer, 0, n);
            }
            byte[] bytes = data.toByteArray();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Input shorter than 12 bytes makes the GCMParameterSpec constructor throw
            // IllegalArgumentException, which the catch turns into null, as WinActivityTest checks
            // with a 5-byte stream.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha256(response + "/" + launchcodes), "AES"),
                    new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
            // With a wrong key or altered data, doFinal fails the tag check with a
            // GeneralSecurityException, so no unauthenticated bytes ever reach the decoder.
            byte[] picture = cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        }
        catch (GeneralSecurityException | IOException | IllegalArgumentException e)
        {
            return null;
        }
    }

    private static byte[] sha256(String text)
    {
        try
        {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        }
        catch (GeneralSecurityException e)
        {
            // SHA-256 is an algorithm every Java platform must provide, so this path is not
            // expected and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
