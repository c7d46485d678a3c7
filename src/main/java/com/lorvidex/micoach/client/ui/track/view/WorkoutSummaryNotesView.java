/*
 * Fills a four-row summary table of weight, shoes, activity and note for one completed workout.
 * Either constructor injects the settings and condition services through RoboGuice, finds each
 * row's layout, title and value views by id, sets the weight title and applies fonts.
 * displayWorkout then shows or hides the weight row and writes the activity, shoe and note texts.
 * Rendering goes through the getters, so a view swapped in by a setter is the one later updated.
 * Injection must finish before displayWorkout, which reads both injected services.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * The table view with fields: weight, shoes, activity, note
 * 
 */
@Deprecated
public class WorkoutSummaryNotesView
{
	/**
	 * Source of the strings and resources; it can differ from the context the injector is taken
	 * from.
	 */
	private Context context;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private ConditionService conditionService;

	/**
	 * Passed in by the constructor rather than injected, unlike the two services above.
	 */
	private ShoeDescriptionService shoeDescriptionService;

	/**
	 * Only the weight row's layout is ever hidden or shown; the other three are found but never
	 * changed here.
	 */
	private LinearLayout weightLayout;

	private LinearLayout shoeLayout;

	private LinearLayout activityLayout;

	private LinearLayout noteLayout;

	/**
	 * Only the weight title gets new text; the other titles keep their layout text and only get a
	 * font.
	 */
	private TextView weightTitle;

	private TextView shoeTitle;

	private TextView activityTitle;

	private TextView noteTitle;

	/**
	 * Value views receive the text built in displayWorkout.
	 */
	private TextView weightValue;

	private TextView shoeValue;

	private TextView activityValue;

	private TextView noteValue;

	/**
	 * @param aWindow
	 *            the window
	 * @param context
	 *            the context
	 * @param shoeService
	 *            the shoe service
	 */
	public WorkoutSummaryNotesView (Window aWindow, Context context, ShoeDescriptionService shoeService)
	{
		super();
		// The injector comes from the window's own context, while strings below use the context
		// parameter; both must be usable at construction.
		RoboGuice.getInjector(aWindow.getContext()).injectMembers(this);
		this.context = context;
		this.shoeDescriptionService = shoeService;

		this.weightLayout = (LinearLayout) aWindow.findViewById(R.id.weight_data);
		this.shoeLayout = (LinearLayout) aWindow.findViewById(R.id.shoe_data);
		this.activityLayout = (LinearLayout) aWindow.findViewById(R.id.activity_data);
		this.noteLayout = (LinearLayout) aWindow.findViewById(R.id.note_data);

		this.weightTitle = (TextView) aWindow.findViewById(R.id.weight_title);
		this.shoeTitle = (TextView) aWindow.findViewById(R.id.shoe_title);
		this.activityTitle = (TextView) aWindow.findViewById(R.id.activity_title);
		this.noteTitle = (TextView) aWindow.findViewById(R.id.note_title);

		this.weightValue = (TextView) aWindow.findViewById(R.id.weight_value);
		this.shoeValue = (TextView) aWindow.findViewById(R.id.shoe_value);
		this.activityValue = (TextView) aWindow.findViewById(R.id.activity_value);
		this.noteValue = (TextView) aWindow.findViewById(R.id.note_value);

		// Must run after the lookups above, since getWeightTitle returns the view just found.
		this.getWeightTitle().setText(context.getString(R.string.kTotalWeightLiftedStr) + ":");

		setFont();

	}

	/**
	 * @param aWindow
	 *            the window
	 * @param context
	 *            the context
	 * @param shoeService
	 *            the shoe service
	 */
	public WorkoutSummaryNotesView (View aWindow, Context context, ShoeDescriptionService shoeService)
	{
		super();
		// Same steps as the Window constructor, for callers that hold an inflated View instead.
		RoboGuice.getInjector(aWindow.getContext()).injectMembers(this);
		this.context = context;
		this.shoeDescriptionService = shoeService;

		this.weightLayout = (LinearLayout) aWindow.findViewById(R.id.weight_data);
		this.shoeLayout = (LinearLayout) aWindow.findViewById(R.id.shoe_data);
		this.activityLayout = (LinearLayout) aWindow.findViewById(R.id.activity_data);
		this.noteLayout = (LinearLayout) aWindow.findViewById(R.id.note_data);

		this.weightTitle = (TextView) aWindow.findViewById(R.id.weight_title);
		this.shoeTitle = (TextView) aWindow.findViewById(R.id.shoe_title);
		this.activityTitle = (TextView) aWindow.findViewById(R.id.activity_title);
		this.noteTitle = (TextView) aWindow.findViewById(R.id.note_title);

		this.weightValue = (TextView) aWindow.findViewById(R.id.weight_value);
		this.shoeValue = (TextView) aWindow.findViewById(R.id.shoe_value);
		this.activityValue = (TextView) aWindow.findViewById(R.id.activity_value);
		this.noteValue = (TextView) aWindow.findViewById(R.id.note_value);

		this.getWeightTitle().setText(context.getString(R.string.kTotalWeightLiftedStr) + ":");

		setFont();
	}

	/**
	 * Uses a bold sans face for all four titles and a normal one for all four values; the views
	 * must already be looked up, as every call goes through a getter.
	 */
	private void setFont ()
	{
		Typeface font = Typeface.create("sans", Typeface.BOLD);
		Typeface font2 = Typeface.create("sans", Typeface.NORMAL);

		this.getWeightTitle().setTypeface(font);
		this.getShoeTitle().setTypeface(font);
		this.getActivityTitle().setTypeface(font);
		this.getNoteTitle().setTypeface(font);

		this.getWeightValue().setTypeface(font2);
		this.getShoeValue().setTypeface(font2);
		this.getActivityValue().setTypeface(font2);
		this.getNoteValue().setTypeface(font2);
	}

	/**
	 * Displays workout.
	 * 
	 * @param aWorkout
	 *            the workout to be displayed
	 */
	public void displayWorkout (CompletedWorkout aWorkout)
	{
		Client client = Client.getInstance();

		// Display weight
		if (conditionService.isWorkoutSf(aWorkout))
		{
			this.getWeightLayout().setVisibility(View.VISIBLE);

			// The stored total is treated as grams and converted to the user's preferred unit.
			boolean isUnitMetric = (localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC);

			float totalWeightLifted = aWorkout.getTotalWeightLifted();
			// The int cast drops any fraction, so a converted 12.9 is shown as 12.
			String weightStr = UtilsString.sf_WeightToString(isUnitMetric ? (int) UtilsMath.sf_GramsToKg(totalWeightLifted) : (int) UtilsMath.sf_GramsToLbs(totalWeightLifted));
			final String units = context.getResources().getString(isUnitMetric ? R.string.kKilogramsAbbrevStr : R.string.kPoundsAbbrevStr);
			this.getWeightValue().setText(weightStr + " " + units);
		}
		else
		{
			this.getWeightLayout().setVisibility(View.GONE);
		}

		// Defaults used when no workout is given: shoe id 0, an empty activity and the empty-note
		// string.
		int shoeId = 0;
		String activity = "";
		String note = context.getString(R.string.kEmptyStr);
		if (aWorkout != null)
		{
			note = aWorkout.getUserNote();

			int activityId = aWorkout.getActivityTypeId();

			// Strength and flexibility gets its own fixed label without looking in the global
			// settings.
			if (activityId == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId())
			{
				activity = context.getString(R.string.kStrengthAndFlexStr);
			}
			else
			{
				// The lookup only decides whether the id is known; the shown name comes from
				// ActivityTypeMapper, not from this object.
				ActivityType activityType = client.getGlobalSettings().getActivityTypeByID(activityId);

				if (activityType == null)
				{
					// An id with no matching activity type is shown as "--".
					activity = "--"; // workout did'nt had activity type,
										// default activity type
				}
				else
				{

					activity = ActivityTypeMapper.getActivityTypeName(ActivityTypeId.fromInt(activityId), context);
				}

			}
			shoeId = aWorkout.getShoeId();
		}

		// A null or empty user note falls back to the same empty-note string used when there is no
		// workout.
		if ((note == null) || (note.compareTo("") == 0))
		{
			note = context.getString(R.string.kEmptyStr);
		}

		// Shown unless a shoe description is found below.
		String shoes = context.getString(R.string.kShoesNoneStr);

		// get shoe desc.
		ShoeDescription shoe = null;
		try
		{
			// The lookup runs even when shoeId kept its default of 0.
			shoe = this.shoeDescriptionService.findShoeDescriptionById(shoeId);
		}
		catch (DataAccessException e)
		{
			// A shoe that cannot be read shows as "none", like an unknown one.
		}
		// A missing description leaves the "none" text in place.
		if (shoe != null)
		{
			shoes = shoe.getName();
		}

		// The three texts are written together at the end, so each value is fully resolved before
		// any view changes.
		this.getShoeValue().setText(shoes);
		this.getActivityValue().setText(activity);
		this.getNoteValue().setText(note);

	}

	/**
	 * @return the weightLayout
	 */
	public LinearLayout getWeightLayout ()
	{
		return weightLayout;
	}

	/**
	 * @param weightLayout
	 *            the weightLayout to set
	 */
	public void setWeightLayout (LinearLayout weightLayout)
	{
		// Replacing a view here does not apply fonts or visibility; only calls made after the swap
		// use it.
		this.weightLayout = weightLayout;
	}

	/**
	 * @return the shoeLayout
	 */
	public LinearLayout getShoeLayout ()
	{
		return shoeLayout;
	}

	/**
	 * @param shoeLayout
	 *            the shoeLayout to set
	 */
	public void setShoeLayout (LinearLayout shoeLayout)
	{
		this.shoeLayout = shoeLayout;
	}

	/**
	 * @return the activityLayout
	 */
	public LinearLayout getActivityLayout ()
	{
		return activityLayout;
	}

	/**
	 * @param activityLayout
	 *            the activityLayout to set
	 */
	public void setActivityLayout (LinearLayout activityLayout)
	{
		this.activityLayout = activityLayout;
	}

	/**
	 * @return the noteLayout
	 */
	public LinearLayout getNoteLayout ()
	{
		return noteLayout;
	}

	/**
	 * @param noteLayout
	 *            the noteLayout to set
	 */
	public void setNoteLayout (LinearLayout noteLayout)
	{
		this.noteLayout = noteLayout;
	}

	/**
	 * @return the weightTitle
	 */
	public TextView getWeightTitle ()
	{
		return weightTitle;
	}

	/**
	 * @param weightTitle
	 *            the weightTitle to set
	 */
	public void setWeightTitle (TextView weightTitle)
	{
		this.weightTitle = weightTitle;
	}

	/**
	 * @return the shoeTitle
	 */
	public TextView getShoeTitle ()
	{
		return shoeTitle;
	}

	/**
	 * @param shoeTitle
	 *            the shoeTitle to set
	 */
	public void setShoeTitle (TextView shoeTitle)
	{
		this.shoeTitle = shoeTitle;
	}

	/**
	 * @return the activityTitle
	 */
	public TextView getActivityTitle ()
	{
		return activityTitle;
	}

	/**
	 * @param activityTitle
	 *            the activityTitle to set
	 */
	public void setActivityTitle (TextView activityTitle)
	{
		this.activityTitle = activityTitle;
	}

	/**
	 * @return the noteTitle
	 */
	public TextView getNoteTitle ()
	{
		return noteTitle;
	}

	/**
	 * @param noteTitle
	 *            the noteTitle to set
	 */
	public void setNoteTitle (TextView noteTitle)
	{
		this.noteTitle = noteTitle;
	}

	/**
	 * @return the weightValue
	 */
	public TextView getWeightValue ()
	{
		return weightValue;
	}

	/**
	 * @param weightValue
	 *            the weightValue to set
	 */
	public void setWeightValue (TextView weightValue)
	{
		this.weightValue = weightValue;
	}

	/**
	 * @return the shoeValue
	 */
	public TextView getShoeValue ()
	{
		return shoeValue;
	}

	/**
	 * @param shoeValue
	 *            the shoeValue to set
	 */
	public void setShoeValue (TextView shoeValue)
	{
		this.shoeValue = shoeValue;
	}

	/**
	 * @return the activityValue
	 */
	public TextView getActivityValue ()
	{
		return activityValue;
	}

	/**
	 * @param activityValue
	 *            the activityValue to set
	 */
	public void setActivityValue (TextView activityValue)
	{
		this.activityValue = activityValue;
	}

	/**
	 * @return the noteValue
	 */
	public TextView getNoteValue ()
	{
		return noteValue;
	}

	/**
	 * @param noteValue
	 *            the noteValue to set
	 */
	public void setNoteValue (TextView noteValue)
	{
		this.noteValue = noteValue;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext (Context context)
	{
		// Later string and resource lookups in displayWorkout use this context; injection is not
		// repeated.
		this.context = context;
	}

	/**
	 * @return the context
	 */
	public Context getContext ()
	{
		return context;
	}
}
