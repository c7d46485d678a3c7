package com.lorvidex.micoach.client.service.net.communication.task.util;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.CopyNarrationFileTask;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VoicePackHelper {
    /**
     * Checks whether the narration file is available offline, either downloaded or preloaded in the assets
     * 
     * @param context The context
     * @param vpId The voice pack id
     * @return Whether the file is available offline or not
     */
    public static boolean isNarrationOffline(Context context, int vpId) {

        // Both lookups use the application context.
        File downloadedFile = new File(DownloadNarrationFileTask.getNarrationFilePath(context
                .getApplicationContext(), vpId));

        // A downloaded file takes precedence; the assets are probed only when no downloaded file
        // exists.
        return downloadedFile.exists() ? true : isNarrationFilePreloaded(context.getApplicationContext(), vpId);
    }
    
    // Checks whether the narration file can be opened from the assets
    public static boolean isNarrationFilePreloaded(Context context, int vpId) {
        boolean result = false;
        InputStream is = null;
        // The asset is opened only to test that it exists and is closed at once. A failing close
        // is ignored because the result is already decided.
        try {
            is = context.getAssets().open(CopyNarrationFileTask.getAssetPath(vpId));
            result = true;
        } catch (IOException e) {
            result = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                // Ignore
                }
            }
        }
        return result;
    }
}
