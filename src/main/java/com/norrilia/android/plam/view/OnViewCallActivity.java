/*
 * Callbacks a view uses to reach its activity: a view click, submit and reset.
 */
package com.norrilia.android.plam.view;

import android.view.View;

public interface OnViewCallActivity {

    public void call(View v);

    public void submit();

    public void reset();

}
