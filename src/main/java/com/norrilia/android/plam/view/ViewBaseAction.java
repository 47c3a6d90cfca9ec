package com.norrilia.android.plam.view;

/**
 * 简述:自定义布局的基类 view
 */
public interface ViewBaseAction {
    //显示
    public void show();

    //隐藏
    public void hide();
}
