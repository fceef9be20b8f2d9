package com.wellatro.tm.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.sellemex.widget.pickerview.OptionsPickerData;
import com.sellemex.widget.pickerview.OptionsPopupWindow;

/**
 * Opens option pickers at the bottom of a screen.
 */
public class PickerViewHelper {

	/** How many columns of options the picker shows. */
	public enum OptionType {
		ONE_OPTION
	}

	private static PickerViewHelper instance;

	public static PickerViewHelper getInstance() {
		if (instance == null) {
			instance = new PickerViewHelper();
		}
		return instance;
	}

	/**
	 * Shows data's options in a popup at the bottom of view's window. With cancelable, a touch
	 * outside the popup closes it without a choice.
	 */
	public void showOptionPicker(Activity activity, View view, OptionType type, OptionsPickerData data,
			boolean cancelable, OptionsPopupWindow.OnOptionsSelectListener listener) {
		OptionsPopupWindow popupWindow = new OptionsPopupWindow(activity);
		switch (type) {
		case ONE_OPTION:
			popupWindow.setPicker(data.getOptions1Items());
			break;
		}
		popupWindow.setOutsideTouchable(cancelable);
		popupWindow.setOnOptionsSelectListener(listener);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
}
