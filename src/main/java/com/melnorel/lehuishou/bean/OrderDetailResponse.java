/*
 * Wraps one OrderInfoBean in msg beside a string flag, rather than a list; msg is null until set.
 */
package com.melnorel.lehuishou.bean;

public class OrderDetailResponse {

	private String flag;

	private OrderInfoBean msg;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public OrderInfoBean getMsg() {
		return msg;
	}

	public void setMsg(OrderInfoBean msg) {
		this.msg = msg;
	}

}
