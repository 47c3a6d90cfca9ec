/*
 * Fetches the user's submitted verification data in the background with uid and secKey. It stores
 * the data on the verification page and fills each of the four subpages whose data exists.
 * Failures, and a reply without a list, leave the page unchanged and show no message.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norrilia.android.plam.model.AttestationInfo;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 取用户已提交的认证，显示在各页上
 */
public class AttestationInfoTask extends AsyncTask<Void, Void, AttestationInfo> {

	final QyAttestationUI ui;

	public AttestationInfoTask(QyAttestationUI ui) {
		this.ui = ui;
	}

	@Override
	protected AttestationInfo doInBackground(Void... args) {
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("uid", App.getApp().getPreference("user.id")));
		params.add(new KeyValuePair("secKey", App.getApp().getPreference("user.secKey")));
		try {
			return new Gson().fromJson(HttpUtil.fetch("https://api.service.example:9443/u/attestation/info", params), AttestationInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(AttestationInfo info) {
		if (info == null || info.list == null)
			return;
		// Stored on the page before any subpage is filled.
		ui.attestationInfo = info;
		// Numbers 1 to 4 map to the identity, teacher, degree and professional subpages. A subpage
		// with no data keeps its current view.
		if (info.page(1) != null)
			ui.identityPage.show(info.page(1));
		if (info.page(2) != null)
			ui.teacherPage.show(info.page(2));
		if (info.page(3) != null)
			ui.degreePage.show(info.page(3));
		if (info.page(4) != null)
			ui.professionalPage.show(info.page(4));
	}
}
