/*
 * A clickable, parcelable text span that holds a URL. Tapping it starts an activity by a custom
 * intent action and passes a fixed title and the URL as extras. Drawing only recolours the text,
 * and parceling writes just the URL string.
 */
package com.zx.andorid.support.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyURLSpan extends ClickableSpan implements ParcelableSpan {
	private final String url;

	public MyURLSpan(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getSpanTypeId() {
		return 11;
	}

	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	@Override
	public void onClick(View widget) {
		Uri uri = Uri.parse(getUrl());
		Context context = widget.getContext();
		// Only URIs whose scheme begins with "http", so http and https, start the activity; other
		// schemes and strings with no scheme do nothing.
		if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
			Intent intent = new Intent("com.norrilia.android.gaokaoplam.WebBrowserUI");
			intent.putExtra("title", "成绩查询");
			intent.putExtra("url", getUrl());
			context.startActivity(intent);
		}

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the colour is set and super is not called, so the underline that ClickableSpan
		// normally adds is not applied.
		ds.setColor(0xFF454545);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}
}
