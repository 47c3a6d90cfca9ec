/*
 * Base fragment whose loading dialog calls go to a LoadingUtil fetched for the host activity in
 * onCreate.
 */
package com.norrilia.android.plam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrilia.android.plam.utils.LoadingUtil;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialogListener;

/**
 * 概述：页面碎片的基类，带加载对话框
 */
public abstract class AbstractAppFragment extends Fragment implements LoadingDialogListener {

	private LoadingUtil loadingUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before showLoadingDialog or hiddenLoadingDialog, which use loadingUtil without
		// a null check.
		loadingUtil = LoadingUtil.getInstance(getActivity());
	}

	@Override
	public void showLoadingDialog() {
		loadingUtil.showLoadingDialog();
	}

	@Override
	public void hiddenLoadingDialog() {
		loadingUtil.hiddenLoadingDialog();
	}

	/** 重新加载页面的数据：先显示加载对话框，子类加载完时关掉它 */
	public void refresh() {
		// A subclass that overrides refresh needs to call super for the dialog to appear, and
		// hides it itself when its data arrives.
		showLoadingDialog();
	}

	/**
	 * 按返回键时先交给页面：返回 true 表示页面没有要关闭的内容，由界面处理返回
	 */
	public boolean onBackPressed() {
		return true;
	}
}
