/*
 * Callback receiving the Uri of a saved share image once ready.
 */
package com.lorvidex.micoach.client.service.sharing;

import android.net.Uri;

public interface ShareImageListener {
	void imageReady(Uri shareImageUri);
}
