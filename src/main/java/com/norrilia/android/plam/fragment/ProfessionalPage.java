/*
 * Professional certification page with one photo frame, so the picked path is photos[0], read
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
 * 专业认证：专业证书照片
 */
public class ProfessionalPage extends AttestationPage {

	public ProfessionalPage() {
		super(R.id.photo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_attestation_photo, container, false);
		((TextView) view.findViewById(R.id.label)).setText("专业证书照片");
		// Hooks up the frame and draws any record passed to show before the view existed.
		bindPhotos(view);
		return view;
	}
}
