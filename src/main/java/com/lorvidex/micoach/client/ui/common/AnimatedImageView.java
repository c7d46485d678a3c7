/*
 * Plays a frame-by-frame animation in an ImageView from a clip XML and bitmap images, both read
 * from the app's assets. Construction or setXmlSource parses the XML into a frame list and starts
 * a chain of Handler callbacks. Each callback decodes and shows the next frame, then reposts
 * itself. A callback keeps the chain going only while the handler field still holds the handler it
 * was posted on, so clearing or replacing that field ends older chains.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AnimatedImageView extends ImageView {
	// ===========================================================
	// Fields
	// ===========================================================

	private Handler handler;
	private String xmlSource;
	private String xmlPrefix;
	private List<Frame> frameList;
	private int index;
	/**
	 * Delay in milliseconds before the next callback; a frame without its own duration keeps the
	 * previous value.
	 */
	private int duration;
	private boolean isLoop;

	// ===========================================================
	// Constructors
	// ===========================================================

	public AnimatedImageView(Context context) {
		super(context);
		init(null, 0);
	}

	public AnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void init(AttributeSet attrs, int defStyle) {
		frameList = new ArrayList<AnimatedImageView.Frame>();

		TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.AnimatedImageView,
				defStyle, 0);
		// index 0: xml source, index 1: asset prefix
		xmlSource = styledAttributes.getString(0);
		xmlPrefix = styledAttributes.getString(1);
		// Normalises the prefix so it can be prepended directly: empty stays empty, while a prefix
		// p becomes p/ and a frame named f.png is then opened as p/f.png.
		if (TextUtils.isEmpty(xmlPrefix)) {
			xmlPrefix = "";
		} else {
			xmlPrefix += "/";
		}
		styledAttributes.recycle();

		if (!TextUtils.isEmpty(xmlSource)) {
			parseXml();
		}
	}

	private void parseXml() {
		index = 0;
		duration = 0;
		frameList.clear();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(getContext().getAssets().open(xmlSource), null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (parser.getName() != null) {
					if (parser.getName().equals("clip") && eventType == XmlPullParser.START_TAG) {
						isLoop = (parser.getAttributeValue(null, "isLoop") != null ? Boolean.valueOf(parser
								.getAttributeValue(null, "isLoop")) : false);
					} else if (parser.getName().equals("frame") && eventType == XmlPullParser.START_TAG) {
						frameList.add(new Frame(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null,
								"duration")));
					}
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Frames read before a parse error are still played. The first delay comes from frame 0,
		// or is 50 ms when that frame has no duration of its own.
		if (frameList.size() != 0) {
			Frame frame = frameList.get(index);
			duration = (frame.duration == -1) ? 50 : frame.duration;

			// Clearing the field makes scheduleTimer create a fresh handler, so callbacks still
			// pending from an earlier clip no longer match and stop rescheduling.
			handler = null;
			scheduleTimer();
		}
	}

	private void scheduleTimer() {
		abstract class ScheduleRunnable implements Runnable {
			private Handler handler;

			protected ScheduleRunnable(Handler handler) {
				this.handler = handler;
			}

			public Handler getHandler() {
				return handler;
			}
		}

		if (handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(new ScheduleRunnable(handler) {

			@Override
			public void run() {
				AssetManager manager = getContext().getAssets();

				try {
					if (!(index < frameList.size())) {
						// a non-looping clip stops after its last frame
						if (!isLoop) {
							return;
						}
						index = 0;
					}

					Frame frame = frameList.get(index);
					// Each frame's duration becomes the wait after it is shown: for frames of 100
					// ms, none and 200 ms, the waits after them are 100, 100 and 200 ms.
					if (frame.duration != -1 && duration != frame.duration) {
						duration = frame.duration;
					}
					index++;

					Bitmap bmp;
					try (InputStream in = manager.open(xmlPrefix + frame.name)) {
						bmp = BitmapFactory.decodeStream(in);
					}
					setImageBitmap(bmp);
				} catch (IOException e) {
					// A missing or unreadable image restarts from frame 0 rather than ending the
					// animation; the reschedule below still runs.
					index = 0;
				}

				if (handler == getHandler()) {
					scheduleTimer();
				}
			}
		}, duration);
	}

	public void stopAnimation() {
		// A callback already pending still runs once, but its handler no longer matches the field,
		// so it posts no further callback.
		handler = null;
	}

	public void setXmlSource(String xmlSource) {
		if (!TextUtils.isEmpty(xmlSource) && (this.xmlSource == null || !this.xmlSource.equals(xmlSource))) {
			this.xmlSource = xmlSource;
			parseXml();
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private class Frame {
		public String name;
		public int duration;

		private Frame(String name, String duration) {
			this.name = name;
			// -1 marks a frame with no duration of its own; an explicit 0 is treated the same way.
			if (duration == null) {
				this.duration = -1;
			} else {
				int value = Integer.valueOf(duration);
				this.duration = (value == 0) ? -1 : value;
			}
		}
	}

}
