/*
 * Degree certification page with a single photo frame, so the picked path is photos[0], read
 * through getPhoto.
 */
package com.norrilia.android.plam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.R;

/**
 * 学位认证：学位证书照片
 */
public class DegreePage extends AttestationPage {

	public DegreePage() {
		super(R.id.photo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_attestation_photo, container, false);
		((TextView) view.findViewById(R.id.label)).setText("学位证书照片");
		// Wires the frame's click and draws any record that was passed to show before the view
		// existed.
		bindPhotos(view);
		return view;
	}
}
