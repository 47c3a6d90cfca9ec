/*
 * Identity certification page with two frames: photos[0] is the hand-held ID photo and photos[1]
 * the ID front. showFields fills the name and number boxes from a submitted record.
 */
package com.norrilia.android.plam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.model.AttestationInfo;

/**
 * 身份认证：身份证姓名、号码，手持身份证照片和身份证正面照片
 */
public class IdentityPage extends AttestationPage {

	EditText nameEdit;
	EditText numberEdit;

	public IdentityPage() {
		super(R.id.photo, R.id.photo2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_attestation_identity, container, false);
		nameEdit = (EditText) view.findViewById(R.id.id_name);
		numberEdit = (EditText) view.findViewById(R.id.id_number);
		bindPhotos(view);
		return view;
	}

	@Override
	void showFields(AttestationInfo.Page page) {
		// Runs from show only after bindPhotos has set root, by which time both edit boxes have
		// been found in onCreateView.
		nameEdit.setText(page.name);
		numberEdit.setText(page.number);
	}

	public String getIdName() {
		return nameEdit.getText().toString();
	}

	public String getIdNumber() {
		return numberEdit.getText().toString();
	}

	public String getHandIdPhoto() {
		return photos[0];
	}

	/** 未选时为空串 */
	public String getIdFrontPhoto() {
		// Unlike getHandIdPhoto, which returns null when nothing has been picked.
		return photos[1] == null ? "" : photos[1];
	}
}
