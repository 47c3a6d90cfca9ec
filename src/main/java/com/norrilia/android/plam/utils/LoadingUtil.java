/*
 * Shows and hides a LoadingDialog by posting messages to a Handler, so the dialog is touched only
 * on the looper of the thread that built the instance. showLoadingDialog posts what=1 and
 * hiddenLoadingDialog posts what=0; handleMessage then shows or cancels the dialog. getInstance
 * builds a new instance on every call, so each caller gets its own dialog.
 */
package com.norrilia.android.plam.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialogListener;

public class LoadingUtil implements LoadingDialogListener {
    LoadingDialog mLoadingDialog;
    private Handler mLoadingHandler;


    LoadingUtil() {
    }

    LoadingUtil(Context context) {
        mLoadingDialog=new LoadingDialog(context);
        mLoadingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mLoadingDialog != null) {
                    switch (msg.what) {
                        case 0:
                            // The isShowing checks make a repeated show or hide a no-op.
                            if (mLoadingDialog.isShowing())
                                mLoadingDialog.cancel();
                            break;
                        case 1:
                            if (!mLoadingDialog.isShowing())
                                mLoadingDialog.show();

                            break;
                    }
                }
            }
        };
    }

    public static LoadingUtil getInstance(Context context) {
        return new LoadingUtil(context);
    }



    @Override
    public void showLoadingDialog() {
        mLoadingHandler.sendEmptyMessage(1);
    }

    @Override
    public void hiddenLoadingDialog() {
        mLoadingHandler.sendEmptyMessage(0);
    }
}
