/*
 * Holds one voucher record as nine string fields with plain getters and setters. It can be built
 * empty and filled through the setters, or filled all at once through the nine-argument
 * constructor. It is Serializable so an instance can be passed whole as a serialized object, and
 * toString prints every field for logging.
 */
package com.lorritra.mobilephone.wxdew.database.bean;

import java.io.Serializable;

public class Voucher implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable while the field set is
	 * unchanged; changing the fields without changing this value can make older serialized data
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	/**
	 * Amount, like every field here, is kept as text, so no numeric parsing or range check happens
	 * in this class.
	 */
	private String amount;
	private String unit;
	private String exchangerDate;
	private String owner;
	private String type;
	/**
	 * Exchange state is a string rather than a boolean, so any value a caller sets is stored
	 * exactly as given.
	 */
	private String isExchanged;
	private String exchangeVoucherNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getExchangerDate() {
		return exchangerDate;
	}

	public void setExchangerDate(String exchangerDate) {
		this.exchangerDate = exchangerDate;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsExchanged() {
		return isExchanged;
	}

	public void setIsExchanged(String isExchanged) {
		this.isExchanged = isExchanged;
	}

	public String getExchangeVoucherNum() {
		return exchangeVoucherNum;
	}

	public void setExchangeVoucherNum(String exchangeVoucherNum) {
		this.exchangeVoucherNum = exchangeVoucherNum;
	}

	/**
	 * Arguments are assigned in declaration order; all nine are strings, so swapping two of them
	 * still compiles.
	 */
	public Voucher(String id, String content, String amount, String unit,
			String exchangerDate, String owner, String type,
			String isExchanged, String exchangeVoucherNum) {
		this.id = id;
		this.content = content;
		this.amount = amount;
		this.unit = unit;
		this.exchangerDate = exchangerDate;
		this.owner = owner;
		this.type = type;
		this.isExchanged = isExchanged;
		this.exchangeVoucherNum = exchangeVoucherNum;
	}

	public Voucher() {
		super();
	}

	@Override
	public String toString() {
		return "Voucher [id=" + id + ", content=" + content + ", amount="
				+ amount + ", unit=" + unit + ", exchangerDate="
				+ exchangerDate + ", owner=" + owner + ", type=" + type
				+ ", isExchanged=" + isExchanged + ", exchangeVoucherNum="
				+ exchangeVoucherNum + "]";
	}

}
