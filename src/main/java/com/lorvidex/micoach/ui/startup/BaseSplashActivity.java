/*
 * Shows the splash layout and, on an AsyncTask worker thread, builds the application-wide
 * RoboGuice injector, injects this activity's fields and runs the subclass's onLoading. It then
 * pads the wait so that onPostLoading, on the main thread, comes no sooner than SPLASH_TIME after
 * onCreate. startTime is written in onCreate before the task starts and is read by the worker
 * thread. The protected animation helpers let subclasses sweep the stripes across the screen and
 * fade out the logo and the black layer. Each helper sets its view to GONE when its animation
 * ends.
 */
package com.lorvidex.micoach.ui.startup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.ui.activities.AdidasActivity;

import roboguice.RoboGuice;

public abstract class BaseSplashActivity extends AdidasActivity {

	/**
	 * Minimum time in milliseconds between onCreate and onPostLoading; the worker thread sleeps
	 * off whatever part of it loading did not use.
	 */
	private static final long SPLASH_TIME = 1000;
	/**
	 * The stripes and logo animations use this as is; the black layer fade doubles it to 500 ms.
	 */
	protected static final long ANIMATION_BASE_DURATION = 250;
	
	private long startTime;
	private ImageView stripes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.layout_splash_screen);
        hideActionBar();
        initElements();
        // Started last, so the layout and the stripes field are ready by the time onPostLoading
        // runs.
        new AsyncLoader().execute();
	}

	protected void hideActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
		    actionBar.hide();
		}
	}

	private void initElements() {
		stripes = (ImageView) findViewById(R.id.stripes);
	}
	
	/**
	 * The view is visible only during the sweep: it is shown when the animation starts and set to
	 * GONE when it ends, and the duration from the resource is overridden with
	 * ANIMATION_BASE_DURATION.
	 */
	protected void leftToRightStripesAnimation(final ImageView imageView) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.from_out_left_to_out_right);
		anim.setDuration(ANIMATION_BASE_DURATION);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				imageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(View.GONE);
			}
		});
		imageView.startAnimation(anim);
	}
	
	protected void fadeOutLogo() {
		final View view = findViewById(R.id.bg_logo);
		Animation moveAnim = createFadeOutAnimation(view,
				R.anim.fade_out_move_right, ANIMATION_BASE_DURATION);
		view.startAnimation(moveAnim);
	}
	
	protected void fadeOutBlackLayer() {
		final View view = findViewById(R.id.bg_black_layer);
		Animation anim = createFadeOutAnimation(view,
				R.anim.fade_out, ANIMATION_BASE_DURATION * 2);
		view.startAnimation(anim);
	}
	
	private Animation createFadeOutAnimation(final View view,
			int animationId, long duration) {
		Animation anim = AnimationUtils.loadAnimation(this, animationId);
		anim.setDuration(duration);
		anim.setAnimationListener(createFadeOutAnimationListener(view));
		return anim;
	}

	private AnimationListener createFadeOutAnimationListener(final View view) {
		AnimationListener listener = new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		};
		return listener;
	}
	
	public ImageView getStripes() {
		return stripes;
	}

	/**
	 * Runs on the worker thread after injection, so injected fields can be used here but views
	 * must not be touched.
	 */
	protected abstract void onLoading();
	protected abstract void onPostLoading();
	
        private class AsyncLoader extends AsyncTask<Void, Void, Void> {

        	@Override
    		protected Void doInBackground(Void... params) {
    			
        		RoboGuice.getOrCreateBaseApplicationInjector(getApplication());
    			RoboGuice.getInjector(getApplicationContext()).injectMembersWithoutViews(BaseSplashActivity.this);
    			onLoading();
    			// For example, if loading ends 300 ms after onCreate, diff is 700 and the worker
    			// sleeps 700 ms; if it takes 1400 ms, diff is -400 and Math.max makes the sleep 0.
    			long elapsed = System.currentTimeMillis() - startTime;
    			long diff = SPLASH_TIME - elapsed;
    			// An interrupt just ends the wait early, and onPostLoading still runs.
    			try {
    				Thread.sleep(Math.max(diff, 0));
    			} catch (InterruptedException e) {
    				// Ignore
    			}
    			return null;
    		}

        	@Override
        	protected void onPostExecute(Void result) {
        		onPostLoading();
        	}
        }
	
}
