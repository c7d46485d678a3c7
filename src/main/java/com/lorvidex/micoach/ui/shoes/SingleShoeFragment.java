/*
 * Shows one shoe's brand, name, image, wear condition and distance, or a "none" placeholder when
 * no shoe is passed, and lets the user open the edit screen for it. newInstance stores the shoe in
 * the fragment arguments. onViewCreated reads it back and wires the edit button; for a real shoe
 * it also builds the condition dot and reads the unit preference before calling updateShoeViews,
 * which fills the views. The image is requested from its URL with this fragment as listener, and
 * onImageLoaded switches the view to scale-to-fit once a bitmap arrives.
 */
package com.lorvidex.micoach.ui.shoes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RoundRectangleProgressBar;
import com.lorvidex.micoach.ui.components.drawables.CircleDrawable;
import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.util.Descriptor;

/**
 * Fragment that displays a shoe description and gives a possibility to edit the shoe.
 */
public class SingleShoeFragment extends MiCoachBaseFragment implements ImageRequestListener {

	/**
	 * Distance that fills the progress bar. updateShoeViews divides the shoe's distance (after
	 * dividing it by 1000) by this value and caps the result at 1, so 241 gives half a bar and
	 * anything from 482 up gives a full bar.
	 */
	private static final int MAX_CONDITION_DISTANCE = 482;
	private static Logger LOGGER = LoggerFactory.getLogger(SingleShoeFragment.class);
	/**
	 * Arguments key under which newInstance stores the shoe and onViewCreated reads it back.
	 */
	public static final String GEAR_ITEM = "com.lorvidex.micoach.ui.shoes.SingleShoeFragment.GEAR_ITEM";

	@InjectView(R.id.shoe_brand_name)
	private AdidasNewTextView shoeBrandName;

	@InjectView(R.id.shoe_name)
	private AdidasNewTextView shoeName;

	@InjectView(R.id.shoes_distance_text)
	private AdidasNewTextView distanceText;

	@InjectView(R.id.shoes_condition_text)
	private AdidasNewTextView conditionText;

	@InjectView(R.id.shoes_overall_distance_text)
	private AdidasNewTextView overalDistanceText;

	@InjectView(R.id.shoes_status_progress_bar)
	private RoundRectangleProgressBar shoesProgressBar;

	@InjectView(R.id.shoes_edit_button)
	private AdidasNewTextView editButton;

	@Inject
	private LocalSettingsService localSettingsService;

	@InjectView(R.id.shoes_stroked_image)
	private StrokeCircleImageView shoeImage;

	/**
	 * Coloured dot drawn to the left of the condition text. It is only created when a shoe is
	 * present, so updateShoeViews must not run before it is set.
	 */
	private CircleDrawable statusCircle;

	/**
	 * Read from the local settings on each view creation; it picks between kilometres and
	 * converted miles for the distance label.
	 */
	private boolean isMetric;

	/**
	 * Shoe shown by this fragment, or null for the empty placeholder. The edit button sends
	 * whatever value this field holds at click time.
	 */
	private GearDescription gearDescription;

	/**
	 * Creates new instance of {@link SingleShoeFragment} with GearDescription object sent as arguments
	 * 
	 * @param gearDescription GearDescription object with the information about the shoe
	 * @return new instance of {@link SingleShoeFragment}
	 */
	public static SingleShoeFragment newInstance(GearDescription gearDescription) {
		// The shoe travels as a Parcelable in the arguments bundle, so it comes back with the
		// fragment's arguments rather than living only in a field.
		Bundle args = new Bundle();
		args.putParcelable(GEAR_ITEM, gearDescription);
		SingleShoeFragment fragment = new SingleShoeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_single_shoe, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the views stay as inflated and the edit button gets no listener.
		if (args != null) {

			// The listener is attached before gearDescription is read below, which works because
			// it reads the field only when clicked.
			editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(getContext(), AddEditShoesActivity.class);
					i.putExtra("com.lorvidex.micoach.ui.shoes.AddEditShoesActivity.SHOE_ID", gearDescription);
					// Started through the parent fragment, so the edit result is delivered there
					// under REQUEST_CODE_EDIT rather than to this fragment.
					getParentFragment().startActivityForResult(i, AddEditShoesActivity.REQUEST_CODE_EDIT);
				}
			});

			gearDescription = args.getParcelable(GEAR_ITEM);

			// With no shoe, the placeholder name and icon are shown and the brand, bar and texts
			// are hidden. INVISIBLE keeps their space, so the layout does not shift.
			if (gearDescription == null) {
				shoeName.setText(getString(R.string.activity_type_none));
				shoeImage.setBackgroundColor(UIHelper.getColor(getContext(), R.color.transparent));
				shoeImage.setImageResource(R.drawable.ic_shoes_none_big);
				shoeBrandName.setVisibility(View.INVISIBLE);
				shoesProgressBar.setVisibility(View.INVISIBLE);
				conditionText.setVisibility(View.INVISIBLE);
				distanceText.setVisibility(View.INVISIBLE);
				overalDistanceText.setVisibility(View.INVISIBLE);
			} else {
				shoesProgressBar.setProgressTodoColor(UIHelper.getColor(getContext(), R.color.white_25transparent));
				shoesProgressBar.setUseFullHeightTodoBar(true);
				int size = getResources().getDimensionPixelSize(R.dimen.activity_tracker_text_size_small);
				// The dot is a square sized to the small text dimension so that it lines up with
				// the condition label.
				statusCircle = new CircleDrawable(new Rect(0, 0, size, size), 0, 0, 0.0F);
				conditionText.setCompoundDrawables(statusCircle, null, null, null);
				isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
				updateShoeViews(gearDescription);
			}
		}
	}

	/**
	 * Fills the shoe views from one description. It needs statusCircle and isMetric set first, as
	 * onViewCreated does.
	 */
	private void updateShoeViews(GearDescription gearDescription) {
		shoeBrandName.setText(gearDescription.getBrandName());
		shoeName.setText(gearDescription.getName());

		float distance = 0;
		String imageUrl = gearDescription.getImageUrl();
		// Divided by 1000 to give the kilometre value that kmToMiles and MAX_CONDITION_DISTANCE
		// use below; for example, 120500 becomes 120.5.
		distance = gearDescription.getDistance() / 1000.0F;

		// Scale-to-fit is turned off while the placeholder shows, and onImageLoaded turns it on
		// only after a real bitmap arrives.
		if (imageUrl != null && !imageUrl.isEmpty()) {
			shoeImage.setScaleToFit(false);
			shoeImage.requestImageUrl(imageUrl, R.drawable.ic_shoes_big, this);
		} else {
			shoeImage.setScaleToFit(false);
			shoeImage.setImageResource(R.drawable.ic_shoes_big);
			// Any request still pending on this view is cancelled so that it cannot replace the
			// static icon afterward.
			AdidasImageHelper.cancelImageRequest(shoeImage);
		}

		int conditionStringId = 0;

		int color = 0;

		// Only the three state strings below are mapped. Any other value, including null, gets a
		// transparent dot and bar colour and empty condition text.
		String condition = gearDescription.getState();
		if ("norm".equals(condition)) {
			color = UIHelper.getColor(getContext(), R.color.shoes_condition_good);
			conditionStringId = R.string.shoes_condition_good;
		} else if ("wornOut".equals(condition)) {
			color = UIHelper.getColor(getContext(), R.color.shoes_condition_worn);
			conditionStringId = R.string.shoes_condition_worn;
		} else if ("old".equals(condition)) {
			color = UIHelper.getColor(getContext(), R.color.shoes_condition_old);
			conditionStringId = R.string.shoes_condition_old;
		} else {
			color = UIHelper.getColor(getContext(), R.color.transparent);
			LOGGER.warn("State not supported");
		}

		String formattedDistanceText = "";
		// The progress bar below always uses kilometres; only this label converts to miles for
		// non-metric users.
		if (isMetric) {
			formattedDistanceText = String.format(Locale.getDefault(), "%s %s", UnitFormatter.formatShoesDistance(distance, true),
					UnitFormatter.getUnitAsString(5, true));
		} else {
			formattedDistanceText = String.format(Locale.getDefault(), "%s %s", UnitFormatter.formatShoesDistance(UtilsMath.kmToMiles(distance), true),
					UnitFormatter.getUnitAsString(5, false));
		}

		distanceText.setText(formattedDistanceText);
		// Zero means the state was not recognised, so the text is cleared instead of being set
		// from a resource id of 0.
		if (conditionStringId != 0) {
			conditionText.setText(conditionStringId);
		} else {
			conditionText.setText("");
		}
		statusCircle.setFillColor(color);
		shoesProgressBar.setProgressColor(color);
		// For example, 600 km gives 600 / 482 ≈ 1.24, which is capped to a full bar of 1.0.
		shoesProgressBar.setProgress(Math.min(distance / MAX_CONDITION_DISTANCE, 1.0F));
	}

	@Override
	public void onImageLoadingStarted(ImageRequest imageRequest) {

	}

	@Override
	public void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> bitmapDescriptor) {
		// Guarded against a null view field before switching to scale-to-fit for the loaded
		// bitmap.
		if (shoeImage != null) {
			shoeImage.setScaleToFit(true);
		}
	}

	@Override
	public void onImageLoadFailed(ImageRequest imageRequest, Throwable throwable) {

	}

	/**
	 * Returns false for every request; the start and failure callbacks above do nothing.
	 */
	@Override
	public boolean onLowMemory(ImageRequest imageRequest) {
		return false;
	}

}
