package com.lorritra.mobilephone.wxdew.support.common;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.lorritra.library.assist.SpinnerExt;

/**
 * 下拉框工具
 */
public class SpinnerUtil {

	/**
	 * 选中值为value的SpinnerExt项
	 */
	public static void setSpinnerItemSelectedByValue(Spinner sp, String value) {
		SpinnerAdapter adapter = sp.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (value.equals(((SpinnerExt) adapter.getItem(i)).getValue())) {
				sp.setSelection(i, true);
				break;
			}
		}
	}
}
