/*
 * Parcelable wrapper around one screen rectangle so that a list of them can travel in an intent.
 * writeToParcel and CREATOR must write and read the same single Rect.
 */
package com.zx.andorid.support.lib;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 概述：画廊打开前缩略图在屏幕上的位置
 */
public class AnimationRect implements Parcelable {

	public Rect imageViewEntireRect = new Rect();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(imageViewEntireRect, flags);
	}

	public static final Parcelable.Creator<AnimationRect> CREATOR = new Parcelable.Creator<AnimationRect>() {
		public AnimationRect createFromParcel(Parcel in) {
			AnimationRect rect = new AnimationRect();
			// Rect's class loader is passed so the nested Parcelable written by writeParcelable
			// can be rebuilt.
			rect.imageViewEntireRect = in.readParcelable(Rect.class.getClassLoader());
			return rect;
		}

		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}
