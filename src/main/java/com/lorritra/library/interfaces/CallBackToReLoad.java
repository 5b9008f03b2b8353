package com.lorritra.library.interfaces;

/**
 * 菜单选择回调
 */
public interface CallBackToReLoad {

	/**
	 * @param strChoose 选中项的标题
	 */
	void callBackChoose(String strChoose);
}
