package com.melnorel.lehuishou.bean;

public interface IBaseView {

	/**
	 * Shows a brief message; msg is the text shown to the user.
	 */
	void showToast(String msg);

	/**
	 * 显示进度条对话框
	 * 
	 * @param msg
	 *            提示内容
	 * @param cancelable
	 *            是否可以取消
	 */
	void showLoadingDialog(String msg, boolean cancelable);

	/**
	 * 取消进度条
	 */
	void dissLoadingDialog();

}
