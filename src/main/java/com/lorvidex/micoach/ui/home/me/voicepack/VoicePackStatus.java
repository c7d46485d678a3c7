/*
 * Integer states of one voice pack page; @IntDef lets lint check that only these values are used
 * where @VoicePackStatus is declared.
 */
package com.lorvidex.micoach.ui.home.me.voicepack;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
@IntDef({VoicePackStatus.DOWNLOADED, VoicePackStatus.TO_DOWNLOAD,
	VoicePackStatus.LOADING, VoicePackStatus.CURRENTLY_SELECTED,
	VoicePackStatus.ERROR})
public @interface VoicePackStatus
{
	// The values double as ViewFlipper child indexes in VoicePackFragment, so any renumbering must
	// match the layout's child order.
	int DOWNLOADED = 0;
	int TO_DOWNLOAD = 1;
	int LOADING = 2;
	int CURRENTLY_SELECTED = 3;
	int ERROR = 4;
}
