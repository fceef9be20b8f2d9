/*
 * Holds the label list for a one-column picker; the setter stores the list reference as given.
 */
package com.sellemex.widget.pickerview;

import java.util.ArrayList;

/**
 * The choices an OptionsPopupWindow offers.
 */
public class OptionsPickerData {

	private ArrayList<String> options1Items;

	public ArrayList<String> getOptions1Items() {
		return options1Items;
	}

	public void setOptions1Items(ArrayList<String> options1Items) {
		this.options1Items = options1Items;
	}
}
