package com.sellemex.widget.seatchoosetest.view;

/**
 * Told by SSView when the user picks or drops a seat. Columns and rows are 0-based indexes into
 * the status lists given to SSView.init.
 */
public interface OnSeatClickListener {

	/**
	 * A free seat is being picked; selected is true. Returning true refuses the pick and the seat
	 * stays free.
	 */
	boolean onSeatSelect(int column, int row, boolean selected);

	/**
	 * A picked seat is being dropped; selected is false. Returning true keeps it picked.
	 */
	boolean onSeatDeselect(int column, int row, boolean selected);

	/** A free seat was tapped while the most seats allowed were already picked. */
	void onSelectionFull();
}
