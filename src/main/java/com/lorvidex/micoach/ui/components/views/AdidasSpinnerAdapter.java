package com.lorvidex.micoach.ui.components.views;

import java.util.List;

/**
 * Adapter model class which hold all the values for the spinner and spinner item.
 * Adapter for {@link AdidasSpinner}
 * 
 * @param <T> type of the items
 */
public class AdidasSpinnerAdapter<T> {

	private List<T> listOfItems;
	/**
	 * A negative value means nothing is selected. It is never checked against the list size.
	 */
	private int selectedIndex;
	private boolean useSections;

	public AdidasSpinnerAdapter(List<T> listOfItems, int selectedIndex) {
		this(listOfItems, selectedIndex, false);
	}

	/**
	 * Creates AdidasSpinnerAdapter instance
	 * @param listOfItems - list of items contained in spinner
	 * @param selectedIndex initial selected index 
	 * @param useSections show sectioned list items
	 */
	public AdidasSpinnerAdapter(List<T> listOfItems, int selectedIndex, boolean useSections) {
		this.listOfItems = listOfItems;
		this.selectedIndex = selectedIndex;
		this.useSections = useSections;
	}

	public boolean isUseSections() {
		return useSections;
	}

	public void setUseSections(boolean useSections) {
		this.useSections = useSections;
	}

	public List<T> getListOfItems() {
		return listOfItems;
	}

	public T getItemAtIndex(int selectedIndex) {
		return listOfItems.get(selectedIndex);
	}

	public String getItemAtAsString(int index) {
		return getItemAtIndex(index).toString();
	}

	/**
	 * The selected index is not reset, so it may point past the end of the new list.
	 */
	public void setListOfItems(List<T> listOfItems) {
		this.listOfItems = listOfItems;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public T getSelectedItem() {
		// A negative index gives null. An index at or past the list size throws
		// IndexOutOfBoundsException.
		return selectedIndex >= 0 ? listOfItems.get(selectedIndex) : null;
	}

	public String getSelectedItemAsString() {
		return selectedIndex >= 0 ? getSelectedItem().toString() : "";
	}

	public void setSelectedItem(T selectedItem) {
		// Matching uses equals(). A duplicate selects its first occurrence, and an item not in the
		// list leaves the selection unchanged.
		int index = listOfItems.indexOf(selectedItem);
		if (index != -1) {
			selectedIndex = index;
		}
	}

	public int getItemPosition(T item) {
		return listOfItems.indexOf(item);
	}

	/**
	 * To display the list of items on custom alert dialog
	 * 
	 * @return list of string items as an array of strings
	 */
	public String[] getItemsAsStringArray() {
		String[] stringArray = new String[listOfItems.size()];
		for (int i = 0; i < stringArray.length; i++) {
			// A null item throws NullPointerException here.
			stringArray[i] = listOfItems.get(i).toString();
		}
		return stringArray;
	}

}
