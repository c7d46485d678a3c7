/*
 * Wraps each subclass layout in a shared frame that holds an accent toolbar, a shadow and stubs
 * for a parallax image and a progress bar. The final onCreate fixes the order: the frame layout,
 * the toolbar and root lookups, the subclass layout inflated into root, then onCreateEx. When
 * useParallax is true, parallax sensors follow onResume and onPause; the progress bar is inflated
 * on first use.
 */
package com.lorvidex.micoach.ui.toolbar;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.ui.components.parallax.ParallaxImageView;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;

public abstract class AdidasToolbarActivity extends MiCoachBaseActivity implements AdidasProgressBarListener
{

	protected FrameLayout root;

	protected AccentToolbar toolbar;
	private ParallaxImageView parallaxImageView;

	private AdidasProgressBar progressBar;
	
	protected boolean isChildInflated = false;

	private View toolbarShadow;

	@Override
	final protected void onCreate(Bundle savedInstanceState)
	{
		enableAccentStatusBar(true);

		super.onCreate(savedInstanceState);

		// Kept true across setContentView, which itself triggers onContentChanged, and across the
		// child inflation; onContentChanged is called again once the subclass layout is in root
		// and the flag is false.
		ignoreInjectViews = true;
		
		// Runs after super.onCreate but before any view exists, so overrides cannot look up views.
		onPreCreateLayout(savedInstanceState);

		setContentView(R.layout.toolbar_activity);
		init();
		LayoutInflater.from(this).inflate(getLayoutResId(), root, true);
		isChildInflated = true;

		ignoreInjectViews = false;
		onContentChanged();

		// Last step, so subclasses find the toolbar, root and their own views ready.
		onCreateEx(savedInstanceState);
	}

	protected abstract void onCreateEx(Bundle savedInstanceState);

	protected abstract int getLayoutResId();

	@Override
	protected void onResume()
	{
		super.onResume();

		// The view exists only if useParallax was true in init; the same check keeps register and
		// unregister paired.
		if (parallaxImageView != null && useParallax())
		{
			parallaxImageView.registerSensorManager();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (parallaxImageView != null && useParallax())
		{
			parallaxImageView.unregisterSensorManager(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
		case android.R.id.home:
			// The up arrow enabled in init arrives as android.R.id.home and acts as back.
			onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void init()
	{
		this.toolbar = (AccentToolbar) findViewById(R.id.toolbar);

		this.root = (FrameLayout) findViewById(R.id.toolbarActivityRoot);

		// A ViewStub inflates only once; the null check guards that.
		if (parallaxImageView == null && useParallax())
		{
			ViewStub stub = (ViewStub) findViewById(R.id.parallax_stub);
			parallaxImageView = (ParallaxImageView) stub.inflate();
		}

		// set custom Toolbar as ActionBar
		setSupportActionBar(toolbar);

		// Add home-button in enabled state
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The overloads are final, so subclasses give their layout through getLayoutResId and the
	 * frame stays in place.
	 */
	@Override
	public final void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
	}

	@Override
	public final void setContentView(View view)
	{
		super.setContentView(view);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
	}

	/*
	 * PARALLAX STUFF
	 */

	protected boolean useParallax()
	{
		return false;
	}

	protected void hideToolBarHomeButton()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		// Adds a left margin to the title where the home button was.
		toolbar.addOrRemoveMarginToToolbar(true);
	}

	protected void setHomeButtonEnabled(boolean isEnabled)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setHomeButtonEnabled(isEnabled);
		}
	}

	protected void setHomeAsUpIndicator(@DrawableRes int iconResId)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setHomeAsUpIndicator(iconResId);
		}
	}


	protected void hideToolbar()
	{
		if (this.toolbar != null && this.toolbar.getVisibility() != View.GONE)
		{
			this.toolbar.setVisibility(View.GONE);
		}
		// showToolbar does not restore the shadow; hideToolBarShadowView(false) does.
		hideToolBarShadowView(true);
	}

	protected void showToolbar()
	{
		if (this.toolbar != null && this.toolbar.getVisibility() != View.VISIBLE)
		{
			this.toolbar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitle(CharSequence title)
	{
		this.toolbar.setTitle(title);
	}

	@Override
	public void setTitle(@StringRes int titleId)
	{
		this.toolbar.setTitle(titleId);
	}

	protected void onPreCreateLayout(Bundle savedInstanceState)
	{

	}
	
	protected void hideToolBarShadowView(boolean hiden)
	{
		if (this.toolbarShadow == null)
		{
			// Looked up once and cached; the shared layout must contain toolbar_shadow.
			this.toolbarShadow = this.findViewById(R.id.toolbar_shadow);
		}
		this.toolbarShadow.setVisibility(hiden ? View.GONE : View.VISIBLE);
	}

	@Override
	public void showProgress(boolean showProgress)
	{
		// The stub is inflated on the first call even when hiding, and never again.
		if(progressBar == null){
			ViewStub stub = (ViewStub)findViewById(R.id.progress_bar_stub);
			progressBar = (AdidasProgressBar)stub.inflate();
		}
		if(showProgress){
			progressBar.show();
		}else{
			progressBar.hide();
		}
	}

	@Override
	public boolean isProgressShown()
	{
		// False before the first showProgress call, and the stub is not inflated by this check.
		return progressBar != null && progressBar.isShowing();
	}

	public AccentToolbar getToolbar(){
		return toolbar;
	}
	
}
