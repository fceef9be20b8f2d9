package com.sellemex.widget.seatchoosetest.view;

/**
 * One seat of a showing as the seat service sends it: its code (the label shown to the user),
 * its id (sent when locking) and its status code.
 */
public class Entity {

	public String seatCode;
	public String seatId;
	public String seatStatus;

	public String getSeatStatus() {
		return seatStatus;
	}
}
