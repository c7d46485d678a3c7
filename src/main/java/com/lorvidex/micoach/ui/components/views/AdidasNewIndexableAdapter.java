package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.lib.util.StringMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Indexable adapter which provides section headers.
 * 
 * @param <T> type of the object contained in dropdown list/spinner
 */
public class AdidasNewIndexableAdapter<T> extends ArrayAdapter<T> implements
    SectionIndexer {

	/**
	 * Header states returned by getHeaderState(): GONE for an empty list or a negative position,
	 * PUSHED_UP on the last item before the next section starts, VISIBLE otherwise.
	 */
	public static final int HEADER_GONE = 0;
	public static final int HEADER_VISIBLE = 1;
	public static final int HEADER_PUSHED_UP = 2;

	private Context context;
	private List<T> listOfObjects;

	/**
	 * Holds a string representation of all available sections used in dropdown list
	 */
	private String sections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Must stay index-aligned with sections: index i of both strings is the same section, and both
	 * are matched so either case of a first letter finds it.
	 */
	private String sectionsLC = "abcdefghijklmnopqrstuvwxyz";

	/**
	 * Shows custom headers Set it to true if user want to use sections.
	 */
	private boolean shadowHeaders = false;

	private boolean shadowArrows = false;

	/**
	 * Static, so the selection is shared by every instance of this adapter: setting it on one
	 * changes what all others highlight.
	 */
	private static int selectedPosition = -1;

	private static final int NO_SELECTION = -1;

	private static final int ALPHA_MAX = 255;

	public AdidasNewIndexableAdapter(Context theContext, List<T> objects) {
		this(theContext, R.layout.spinner_item_new, objects);
	}

	public AdidasNewIndexableAdapter(Context theContext, int itemLayoutId, List<T> objects) {
		super(theContext, itemLayoutId, objects);
		this.context = theContext;
		listOfObjects = objects;
	}

	/**
	 * Returns a new list holding the same item references, so changing the returned list leaves
	 * the adapter's list alone.
	 */
	public ArrayList<T> getObjectsAsParcelables() {

		ArrayList<T> elements = new ArrayList<T>();
		if (!listOfObjects.isEmpty()) {
			for (T element : listOfObjects) {

				elements.add(element);
			}
		}

		return elements;
	}

	/**
	 * Gets the position of the first item in the given section (or in the nearest preceding one)
	 */
	@Override
	public int getPositionForSection(int section) {
		int position = -1;
		// Clamps the requested section to the last letter. If a section has no items, the loop
		// walks back to the nearest earlier one. Example: items "Apple", "Cherry" and section 1
		// (B) give 0. Returns -1 only when no earlier section has items either, including any
		// negative section.
		final int sectionsCount = sections.length() - 1;
		// Cost is sections × items calls to getItem().toString(), since each section rescans the
		// whole list.
		for (int i = Math.min(section, sectionsCount); i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				// Empty strings are skipped because charAt(0) would throw on them.
				if (getItem(j).toString().length() == 0) {
					continue;
				}
				String firstLetter = String.valueOf(getItem(j).toString()
				    .charAt(0));
				if (StringMatcher.match(firstLetter,
				    String.valueOf(sections.charAt(i)))
				    || StringMatcher.match(firstLetter,
				        String.valueOf(sectionsLC.charAt(i)))) {
					position = j;
					return position;
				}
			}
		}
		return position;
	}

	/**
	 * Gets section postion for dropdown spinner item
	 */
	@Override
	public int getSectionForPosition(int position) {
		int section = -1;
		final int sectionsCount = sections.length();
		// Empty or whitespace-only items have no section (-1). Items starting with a non-letter
		// also fall through to -1.
		if (getItem(position).toString().trim().equals("")) {
			return section;
		}
		String firstLetter = String.valueOf(getItem(position).toString()
		    .charAt(0));
		for (int i = 0; i < sectionsCount; i++) {
			if (StringMatcher.match(firstLetter,
			    String.valueOf(sections.charAt(i)))
			    || StringMatcher.match(firstLetter,
			        String.valueOf(sectionsLC.charAt(i)))) {
				section = i;
				return section;
			}
		}

		return section;
	}

	/**
	 * Gets all sections for the Dropdown spinner
	 */
	@Override
	public Object[] getSections() {
		// The local array shadows the field, so the field is read through this.sections.
		String[] sections = new String[this.sections.length()];
		for (int i = 0; i < this.sections.length(); i++) {
			sections[i] = String.valueOf(this.sections.charAt(i));
		}
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		// Recycled rows come back with the previous row's background and arrow state, so both are
		// set on every call.
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(
			    R.layout.spinner_item_new, parent, false);
			holder = new ViewHolder();
			holder.row = view.findViewById(R.id.spinner_row);
			holder.textview = (TextView) view.findViewById(R.id.spinner_item_text);
			holder.arrow = (ImageView) view.findViewById(R.id.spinner_arrow);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if (position == selectedPosition) {
			// The position is selected
			holder.row.setBackgroundColor(context.getResources().getColor(
			    R.color.light_gray));
		} else {
			holder.row.setBackgroundColor(Color.WHITE);
		}

		if (shadowArrows) {
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.GONE);
		}

		holder.textview.setText(getItem(position).toString());

		bindSectionHeader(view, position);

		return view;
	}

	/**
	 * Sets the current selected position
	 * 
	 * @param position selected position
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Gets the current selected position
	 * 
	 * @return selected position, clamped to the last item
	 */
	public int getSelectedPosition() {
		// Pulls a stale selection back inside the list when it has shrunk. Example: selected 7
		// with 5 items becomes 4; an empty list gives NO_SELECTION. The clamped value is stored,
		// which changes the shared static.
		if (selectedPosition >= getCount()) {
			selectedPosition = Math.max(NO_SELECTION, getCount() - 1);
		}
		return selectedPosition;
	}

	private static final class ViewHolder {
		View row;
		TextView textview;
		ImageView arrow;
	}

	public int getHeaderState(int position) {
		final int count = getCount();
		if (count == 0 || position < 0) {
			return HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		// Example: "Apple", "Avocado", "Banana". Position 1 is section 0 and the next item starts
		// section 1, so it is PUSHED_UP.
		if (position + 1 < count && getSectionForPosition(position + 1) != section) {
			return HEADER_PUSHED_UP;
		}
		return HEADER_VISIBLE;
	}

	/**
	 * Does nothing when the item has no section. Any alpha below ALPHA_MAX fades background and
	 * text together. Example: alpha 128 makes both about half transparent.
	 */
	public void configureHeader(View header, int position, int alpha) {
		TextView v = (TextView) header.findViewById(R.id.spinner_header_text);
		int section = getSectionForPosition(position);
		if (section != -1) {
			String title = (String) getSections()[section];

			int headerBackgroundColor = getContext().getResources().getColor(
			    R.color.light_gray);
			v.setText(title);
			if (alpha == ALPHA_MAX) {
				// Opaque: use the default background, and black text
				v.setBackgroundColor(headerBackgroundColor);
				v.setTextColor(Color.BLACK);
			} else {
				// Faded: use the background color and black text with the given alpha
				v.setBackgroundColor(Color.argb(alpha, Color.red(headerBackgroundColor),
				    Color.green(headerBackgroundColor), Color.blue(headerBackgroundColor)));
				v.setTextColor(Color.argb(alpha, Color.red(Color.BLACK),
				    Color.green(Color.BLACK), Color.blue(Color.BLACK)));
			}
		}
	}

	private void bindSectionHeader(View itemView, int position) {

		TextView headerView = (TextView) itemView.findViewById(R.id.spinner_header_text);

		if (shadowHeaders) {
			Resources resources = this.getContext().getResources();
			int headerColor = resources.getColor(R.color.light_gray);
			int section = getSectionForPosition(position);
			// A header is shown only on the first item of its section, and only when headers are
			// enabled.
			if (getPositionForSection(section) == position) {
				final String letter = (String) getSections()[section];
				headerView.setText(letter);
				headerView.setTextColor(resources.getColor(R.color.gray));
				headerView.setBackgroundColor(headerColor);
				headerView.setVisibility(View.VISIBLE);
			} else {
				headerView.setVisibility(View.GONE);
			}
		} else {
			headerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows letters in alphabetical section order Set it to true if user want
	 * to use sections.
	 * 
	 * @param shadowHeaders
	 */
	public void setShowHeaders(boolean shadowHeaders) {
		this.shadowHeaders = shadowHeaders;
	}

	public void setShowArrows(boolean shadowArrows) {
		this.shadowArrows = shadowArrows;
	}

}
