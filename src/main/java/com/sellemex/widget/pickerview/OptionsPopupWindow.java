package com.sellemex.widget.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellatro.tm.R;

import java.util.ArrayList;

/**
 * A popup with a list of options and 取消/确定 buttons. Tapping a row marks it; 确定 reports the
 * marked row's index to the OnOptionsSelectListener and closes the popup. The first row is
 * marked when the popup opens.
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OnOptionsSelectListener {
		/** options1 is the chosen row; option2 and options3 are 0, as this popup has one column. */
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final ListView mOptions1;
	private OnOptionsSelectListener mOptionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(View.inflate(context, R.layout.widget_options_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View root = getContentView();
		mOptions1 = (ListView) root.findViewById(R.id.options_list);
		mOptions1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		root.findViewById(R.id.options_cancel).setOnClickListener(this);
		root.findViewById(R.id.options_submit).setOnClickListener(this);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setPicker(ArrayList<String> options1Items) {
		mOptions1.setAdapter(new ArrayAdapter<String>(mOptions1.getContext(),
				android.R.layout.simple_list_item_single_choice, options1Items));
		mOptions1.setItemChecked(0, true);
	}

	public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		mOptionsSelectListener = optionsSelectListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.options_submit) {
			mOptionsSelectListener.onOptionsSelect(mOptions1.getCheckedItemPosition(), 0, 0);
		}
		dismiss();
	}
}
