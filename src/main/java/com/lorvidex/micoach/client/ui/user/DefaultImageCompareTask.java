/*
 * Decides off the UI thread whether a bitmap equals one of a fixed set of images. doInBackground
 * first checks the bitmap's byte count against a short list. Only for a listed size does it
 * compress the bitmap to PNG, hash the bytes with MD5 and look the hex digest up in a list of
 * known hashes. onPostExecute hands the boolean to the listener on the UI thread. clear and
 * cancellation drop the listener, so no result is reported after either.
 */
package com.lorvidex.micoach.client.ui.user;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used for matching binary values of profile image to default image.
 */
public class DefaultImageCompareTask extends AsyncTask<Void, Void, Boolean> {

    private static final String PROFILE_IMAGE_MD5 = "ecfb81da1893f0f5c1be5bd9d88bd0dc";
    private static final String PROFILE_IMAGE_MD5_TINY_SCREEN = "11829c3da065abf6f012e981dbcd9636";
    private static final String PROFILE_IMAGE_MD5_LG_G3 = "e7a65e1de9fed4d970d6387e5fc6397f";
    private static final String PROFILE_IMAGE_MD5_TESTEK_FRANC_LG3 = "324bb6a6b5095b823dcb4f1a0a00eaee";
    private static final String PROFILE_IMAGE_MD_TESTEK_FRANC = "d892914cff821c3c93b33f40f6644e86";
    private static final String PROFILE_IMAGE_MAP_SAMSUNG_YOUNG = "9e6a6328ceda137dc17c4fc327b10adb";

    private static final int PROFILE_IMAGE_BYTE_COUNT = 115600;
    private static final int PROFILE_IMAGE_TINY_SCREEN_BYTE_COUNT = 28900;
    private static final int BYTE_COUNT_TESTEK_FRANC = 9216;
    private static final int BYTE_COUNT_MAP_YOUNG = 7056;

    /**
     * Digests are written as lowercase, zero-padded 32-character hex strings, the form toMd5
     * produces. A match needs exact string equality.
     */
    private static final List<String> LIST_OF_MD5_VALUES = Arrays.asList(
            PROFILE_IMAGE_MD5,
            PROFILE_IMAGE_MD5_TINY_SCREEN,
            PROFILE_IMAGE_MD5_LG_G3,
            PROFILE_IMAGE_MD5_TESTEK_FRANC_LG3,
            PROFILE_IMAGE_MD_TESTEK_FRANC,
            PROFILE_IMAGE_MAP_SAMSUNG_YOUNG
    );

    /**
     * Sizes checked before any hashing: a bitmap of any other byte count is reported as no match
     * without being compressed. The two lists are searched separately, so any listed size combined
     * with any listed digest counts as a match.
     */
    private static final List<Integer> LIST_OF_BYTE_COUNT_VALUES = Arrays.asList(
            PROFILE_IMAGE_BYTE_COUNT,
            PROFILE_IMAGE_TINY_SCREEN_BYTE_COUNT,
            BYTE_COUNT_TESTEK_FRANC,
            BYTE_COUNT_MAP_YOUNG
    );

    private static final Logger LOGGER = LoggerFactory.getLogger( DefaultImageCompareTask.class );

    private Bitmap         bitmap;
    private DefaultImageCompareListener listener;

    /**
     * Create new default image compare task.
     * @param bitmap profile image
     * @param listener default image result listener.
     */
    public DefaultImageCompareTask( final Bitmap bitmap, final DefaultImageCompareListener listener ) {
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground( final Void... params ) {
        String md5 = null;

        // getByteCount is the size of the bitmap's pixel buffer, not of any encoded file.
        final int byteCount = bitmap.getByteCount();

        LOGGER.debug( "Byte count: {}", byteCount );

        if (this.isValidByteCount( byteCount )) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The digest is taken over the PNG encoding rather than the raw pixels, so a match
            // also depends on the encoder producing the same bytes. The quality value is ignored
            // for PNG.
            this.bitmap.compress( Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream );
            byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
            md5 = DefaultImageCompareTask.toMd5( bitmapBytes );
            LOGGER.debug( "MD5 Hash: {}", md5 );
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                LOGGER.error( "Failed closing byte array stream", e );
            }
        }
        // md5 stays null when the size is not listed or MD5 is unavailable, and either case yields
        // false.
        return (md5 != null && this.compareMd5( md5 ));
    }

    @Override
    protected void onPostExecute( final Boolean result ) {
        super.onPostExecute( result );
        // The listener is null after clear or onCancelled, and then the result is dropped.
        if (this.listener != null) {
            this.listener.compareFinished( result );
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.listener = null;
    }

    /**
     * Cancels the task and drops the listener.
     */
    public void clear() {
        // cancel(true) also interrupts the background thread if it is running. Clearing the
        // listener here stops any later delivery.
        this.cancel( true );
        this.listener = null;
    }

    private static String toMd5( final byte[] bitmapBytes ) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance( "MD5" );
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error( e.getMessage(), e );
        }
        String md5 = null;
        if (mdEnc != null) {
            mdEnc.update( bitmapBytes, 0, bitmapBytes.length );
            // Signum 1 keeps the number positive, but toString(16) drops leading zeros, so the
            // loop pads the result to 32 characters. Example: a digest whose first byte is 0x0a
            // gives 31 characters, and one '0' is prepended.
            md5 = new BigInteger( 1, mdEnc.digest() ).toString( 16 );
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        }
        return md5;
    }

    private boolean compareMd5( final String md5 ) {
        return DefaultImageCompareTask.LIST_OF_MD5_VALUES.contains( md5 );
    }

    private boolean isValidByteCount( final int byteCount ) {
        return DefaultImageCompareTask.LIST_OF_BYTE_COUNT_VALUES.contains( byteCount );
    }
}
