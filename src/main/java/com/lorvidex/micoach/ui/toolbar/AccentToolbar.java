/*
 * Builds a toolbar whose title and optional spinner come from an inflated layout and whose
 * background follows the current accent colour. All constructors funnel into init, which inflates
 * the layout, empties the Toolbar's own logo and title, pads the navigation button on API 19 and
 * up, and paints the background. While attached to a window the toolbar is registered for theme
 * changes and repaints on each one. initializeToolbarSpinner sets the adapter and selection first
 * and attaches the item listener later through a posted Runnable. That listener forwards to a
 * weakly held callback, which it reads at selection time.
 */
package com.lorvidex.micoach.ui.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccentToolbar extends Toolbar implements ThemeChangeListener
{
	private static Logger LOGGER = LoggerFactory.getLogger(AccentToolbar.class);

	private TextView titleTextView;
	private Spinner toolbarSpinner;
	/**
	 * Held weakly, so the toolbar does not keep the callback alive; if nothing else references it,
	 * selections are dropped.
	 */
	private WeakReference<OnToolbarSpinnerItemSelectedListener> toolbarSpinnerListenerRef;

	/**
	 * Starts null, because init writes the empty title through super and so bypasses this cache.
	 */
	private CharSequence lastUsedTitle;

	public AccentToolbar(Context context)
	{
		this(context, null);
	}

	public AccentToolbar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AccentToolbar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Paired with the removal on detach, so themeChanged only runs while the toolbar is in a
		// window; the colour at creation comes from init.
		AdidasTheme.addThemeChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	private void init(Context context)
	{
		inflate(context, R.layout.accent_toolbar_layout, this);
		titleTextView = (TextView) findViewById(R.id.toolbarTitle);
		toolbarSpinner = (Spinner) findViewById(R.id.toolbar_spinner);
		// super bypasses the overridden setTitle, which writes the custom title view; the built-in
		// logo and title stay empty, so only the inflated views show.
		super.setLogo(null);
		super.setTitle("");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			resetNavButtonPadding();
		}
		applyAccentBackground();
	}

	@TargetApi(19)
	private void resetNavButtonPadding()
	{
		View mNavButtonView = null;
		try
		{
			// The superclass is taken from the runtime class, so the lookups reach Toolbar only
			// when this object is an AccentToolbar itself; otherwise the exception is logged and
			// no padding is applied.
			Class<?> superclass = this.getClass().getSuperclass();
			Method ensureViewMethod = superclass.getDeclaredMethod("ensureNavButtonView");
			ensureViewMethod.setAccessible(true);
			// Invoked before the field is read, so the private nav button view exists by then.
			ensureViewMethod.invoke(this);

			Field navButtonField = superclass.getDeclaredField("mNavButtonView");
			navButtonField.setAccessible(true);
			mNavButtonView = (View) navButtonField.get(this);
		}
		catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | NoSuchFieldException e)
		{
			LOGGER.error(e.getMessage(), e);
		}

		if (mNavButtonView != null)
		{
			int padding = getResources().getDimensionPixelOffset(R.dimen.padding_medium);

			mNavButtonView.setPadding(padding, padding, padding, padding);
		}
	}

	/**
	 * sets spinner adapter data, replaces the previous listener with the given one and
	 * selects the item at selectedPosition if it is not negative
	 * 
	 * @param spinnerAdapter
	 *            adapter which will be set to the spinner
	 * @param selectedPosition
	 *            position of the item which should be initially selected
	 * @param onToolbarSpinnerItemSelectedListener
	 *            listener which will listen for selection changes
	 */
	public void initializeToolbarSpinner(SpinnerAdapter spinnerAdapter, int selectedPosition,
		OnToolbarSpinnerItemSelectedListener onToolbarSpinnerItemSelectedListener)
	{
		toolbarSpinnerListenerRef = new WeakReference<OnToolbarSpinnerItemSelectedListener>(
			onToolbarSpinnerItemSelectedListener);
		// The old listener is detached before the adapter and selection change.
		toolbarSpinner.setOnItemSelectedListener(null);
		toolbarSpinner.setAdapter(spinnerAdapter);

		if (selectedPosition >= 0)
		{
			toolbarSpinner.setSelection(selectedPosition);
		}

		// Attached through a post, so it is set after the adapter and selection above have been
		// applied.
		assignListenerToTheSpinner();

		UIHelper.setViewVisibility(toolbarSpinner, true);
	}

	public void setToolbarSpinnerEnabled(boolean enabled)
	{
		toolbarSpinner.setEnabled(enabled);
	}


	private void assignListenerToTheSpinner()
	{
		toolbarSpinner.post(new Runnable()
		{
			@Override
			public void run()
			{
				toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						// nothing happens
					}

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						// The reference is read on each selection, so a later
						// initializeToolbarSpinner call redirects this already attached listener
						// to the new callback.
						OnToolbarSpinnerItemSelectedListener spinnerItemSelectedListener = toolbarSpinnerListenerRef.get();
						if (spinnerItemSelectedListener != null)
						{
							SpinnerAdapter spinnerAdapter = toolbarSpinner.getAdapter();
							// The item comes from the adapter currently on the spinner; for
							// example, position 2 gives the third element, passed on together with
							// 2.
							Object selectedItem = spinnerAdapter.getItem(position);

							spinnerItemSelectedListener.onToolbarSpinnerItemSelected(selectedItem, position);
						}
					}
				});
			}
		});
	}

	public void hideSpinner()
	{
		UIHelper.setViewVisibility(toolbarSpinner, false);
	}

	private void applyAccentBackground()
	{
		// accentColor is read at call time, so each theme change repaints with the colour current
		// at that moment.
		UIHelper.setBackgroundDrawable(new ColorDrawable(AdidasTheme.accentColor), this);
	}

	@Override
	public void themeChanged()
	{
		applyAccentBackground();
	}

	@Override
	public void setTitle(int resId)
	{
		setTitle(getContext().getString(resId));
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// title must not be null, since equals is called on it; an equal title skips setText, so
		// setTitle("Run") twice updates the view once.
		if (!title.equals(lastUsedTitle))
		{
			lastUsedTitle = title;
			titleTextView.setText(title);
		}
	}

	/**
	 * Add or remove margin to the left of Toolbar title.
	 * @param isMarginOn - true to add margin to the left of toolbar title, false to remove it
	 */
	public void addOrRemoveMarginToToolbar(boolean isMarginOn)
	{
		if (titleTextView != null)
		{
			int newMarginValue = isMarginOn ? getResources()
					.getDimensionPixelSize(R.dimen.material_medium_margin) : 0;
			// The title view's layout params must be MarginLayoutParams, or this cast fails.
			ViewGroup.MarginLayoutParams toolbarTitleLayoutParams = (ViewGroup.MarginLayoutParams)titleTextView.getLayoutParams();
			// Layout is requested only when the margin really changes; true gives
			// material_medium_margin in pixels and false gives 0.
			if(toolbarTitleLayoutParams.leftMargin != newMarginValue)
			{
				toolbarTitleLayoutParams.leftMargin = newMarginValue;
				titleTextView.requestLayout();
			}
		}
	}
}
