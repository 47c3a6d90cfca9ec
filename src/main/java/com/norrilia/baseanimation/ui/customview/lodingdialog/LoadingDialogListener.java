/*
 * Show and hide contract, which LoadingUtil implements by posting handler messages.
 */
package com.norrilia.baseanimation.ui.customview.lodingdialog;

public interface LoadingDialogListener {

    public void showLoadingDialog();//显示Loading

    public void hiddenLoadingDialog();//隐藏Loading
}
