/*
 * Pairs one plan level of a micro goal, the goal plus its 1-based level, with that level's
 * FocusDiff against the user's stats. It also counts the zones where this level's difference is
 * the smallest among all levels. FocusBusinessRules.countNumberOfExtremes raises the count, and
 * sortDiffItems ranks items by it.
 */
package com.lorvidex.micoach.client.data.focus;

import com.lorvidex.micoach.client.microgoals.MicroGoal;

public class FocusDiffItem {

	private MicroGoal microGoal;
	
	private int level;
	
	private FocusDiff diffItem;

	public FocusDiffItem(MicroGoal microGoal, int level, FocusDiff diffItem) {
		this.microGoal = microGoal;
		this.level = level;
		this.diffItem = diffItem;
	}
	
	public MicroGoal getMicroGoal() {
		return microGoal;
	}

	public void setMicroGoal(MicroGoal microGoal) {
		this.microGoal = microGoal;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public FocusDiff getDiffItem() {
		return diffItem;
	}

	public void setDiffItem(FocusDiff diffItem) {
		this.diffItem = diffItem;
	}

    /**
     * The constructor does not set this, so it starts at 0. countNumberOfExtremes can raise it to
     * at most 4, one for each zone.
     */
    private int numberOfExtremes;

    public int getNumberOfExtremes() {
        return numberOfExtremes;
    }

    public FocusDiffItem setNumberOfExtremes(int numberOfExtremes) {
        this.numberOfExtremes = numberOfExtremes;
        return this;
    }

    public void incrementNumberOfExtremes(){numberOfExtremes++; }
}
