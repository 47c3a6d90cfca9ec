package com.norrilia.android.plam.view;

import android.view.View;

/**
 * The screen behind an advanced-query panel (ViewDSchool, ViewDProfessional): it picks the value
 * of a tapped field and runs the query on submit.
 */
public interface SelectListener {

	/**
	 * v is the tapped field.
	 */
	void onItemClick(View v);

	void submit();
}
