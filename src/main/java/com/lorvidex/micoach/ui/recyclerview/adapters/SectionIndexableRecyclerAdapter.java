/*
 * Adapter that also hands a fixed list of section labels to a SectionIndexer consumer.
 */
package com.lorvidex.micoach.ui.recyclerview.adapters;

import android.widget.SectionIndexer;

import java.util.List;

public class SectionIndexableRecyclerAdapter <T> extends BaseRecyclerViewAdapter implements SectionIndexer {

	private List<T> sections;
	
	public SectionIndexableRecyclerAdapter(List<T> sections){
		this.sections = sections;
	}
	
	@Override
	public Object[] getSections() {
		return sections.toArray(new Object[sections.size()]);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end map to the last section: with three sections, position 5 gives 2,
		// while position 1 gives 1.
		return position >= sections.size() ? sections.size() - 1 : position;
	}

}
