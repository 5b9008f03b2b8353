/*
 * Pairs a value with its display text. Because toString returns the text, an adapter holding these
 * shows the text, while getValue returns the other half.
 */
package com.lorritra.library.assist;

/**
 * 下拉框选项：值与显示文本
 */
public class SpinnerExt {

	private String value;
	private String text;

	public SpinnerExt(String value, String text) {
		this.value = value;
		this.text = text;
	}

	/**
	 * 获取值
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 获取显示文本
	 */
	public String getText() {
		return text;
	}

	/**
	 * Adapters show toString(), and the comparators sort by it, so it is the display text.
	 */
	@Override
	public String toString() {
		return text;
	}
}
