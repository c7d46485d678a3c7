/*
 * Text view that opens a single-choice dialog on click, listing the adapter's items as strings
 * with the adapter's selected index pre-checked. Picking an item stores the index in the adapter,
 * shows that item's text, tells the listener, then dismisses the dialog. initialize or setAdapter
 * must run before the first click or show, since the click handler throws NotIntializedException
 * for a missing or empty item list and show has no check at all.
 */
package com.lorvidex.micoach.ui.components.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.exceptions.NotIntializedException;

/**
 * 
 * Spinner view. Automatically implements spinner item selected listener. Use
 * {@link OnItemSelectedListener} to handle selection event.
 * 
 */
public class AdidasSpinner extends AdidasValidableTextView {

	private String title;
	private OnItemSelectedListener listener;
	private AdidasSpinnerAdapter adapter;

	public interface OnItemSelectedListener<T> {
		void onItemSelected(T item, int position);

	}

	public AdidasSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AdidasSpinner(Context context) {
		this(context, null, R.attr.adidasSpinnerDefaultStyle);
	}

	public AdidasSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.adidasSpinnerDefaultStyle);
	}

	private void init() {
		setOnClickListener(spinnerClickListener);
	}

	private final View.OnClickListener spinnerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A missing adapter, a missing list and an empty list all throw rather than open an
			// empty dialog.
			if (adapter == null || adapter.getListOfItems() == null
				|| adapter.getListOfItems().size() == 0) {
				throw new NotIntializedException("Please provide choice list items");
			}

			showChoiceDialog();
		}
	};

	/**
	 * Shows the AlertDialog spinner.
	 */
	private void showChoiceDialog() {
		// The dialog is rebuilt on each opening, so it reflects the adapter's current items,
		// selection and section setting.
		Dialog dialog =
			createDialog(getContext(), title, adapter.getSelectedIndex(), adapter.isUseSections(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int chosenIndex) {
						// Adapter and text are updated before the listener runs, so the listener
						// sees the new selection.
						setSelectedPosition(chosenIndex);

						if (listener != null) {
							listener.onItemSelected(adapter.getItemAtIndex(chosenIndex),
								chosenIndex);
						}
					}
				}, adapter.getItemsAsStringArray());

		dialog.show();
	}

	/**
	 * Order matters: setAdapter must come before setSelectedPosition, which dereferences the
	 * adapter, and the last step syncs the text with the adapter's initial index.
	 */
	public void initialize(String title, AdidasSpinnerAdapter adapter,
		OnItemSelectedListener listener) {
		setTitle(title);
		setAdapter(adapter);
		setListener(listener);
		setSelectedPosition(adapter.getSelectedIndex());
	}

	/**
	 * Shows the spinner dialog.
	 */
	public void show() {
		// Unlike a click, this skips the adapter check, so a null adapter fails with a
		// NullPointerException.
		showChoiceDialog();
	}

	public OnItemSelectedListener getListener() {
		return listener;
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public AdidasSpinnerAdapter getAdapter() {
		return adapter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAdapter(AdidasSpinnerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The index is not range-checked here: with items S, M, L, index 2 shows L, -1 shows empty
	 * text, and 3 fails in the list lookup.
	 */
	public void setSelectedPosition(int chosenIndex) {
		adapter.setSelectedIndex(chosenIndex);
		setText(adapter.getSelectedItemAsString());
	}

	/**
	 * Creates the alert dialog with spinner.
	 * 
	 * @param dialogTitle dialog title
	 * @param currentSelectedIndex current selected index
	 * @param useSectionedFastScroller use sectioned fastscroller
	 * @param items list of values
	 * @return custom alert dialog built from the builder
	 */
	private Dialog createDialog(Context ctx, String dialogTitle,
		int currentSelectedIndex, boolean useSectionedFastScroller,
		final DialogInterface.OnClickListener callback, String... items) {

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ctx);
		builder.setTitle(dialogTitle);
		// The last argument turns on the builder's sectioned fast scroller when the adapter uses
		// sections.
		builder.setSingleChoiceItems(items, currentSelectedIndex,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The caller's handler runs first, then the dialog closes.
					callback.onClick(dialog, which);
					dialog.dismiss();
				}
			}, useSectionedFastScroller);
		return builder.create();
	}

}
