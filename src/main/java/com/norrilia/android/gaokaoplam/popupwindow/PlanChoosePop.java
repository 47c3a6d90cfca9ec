/*
 * Shows a small popup, sized by DensityUtils.dipToPx from 100f, with two choices and closes itself
 * after either is tapped. The choice is reported to the caller's Handler as an empty message. The
 * subject row sends what 0 and the school row sends what 1, so the receiving Handler must switch
 * on those values. No data other than the what code travels with the message.
 */
package com.norrilia.android.gaokaoplam.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norrilia.android.gaokaoplam.R;
import com.wl.android.framework.util.DensityUtils;

/**
 * <p>@Description: 平台切换弹窗</p>
 * 
 */

public class PlanChoosePop extends PopupWindow implements View.OnClickListener
{

	private Context mContext;
	private Handler handler;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public PlanChoosePop(Context context, Handler handler)
	{
		this.handler = handler;
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_plan_choose, null);
		setContentView(contentView);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(DensityUtils.dipToPx(context, 100f));
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);

		contentView.findViewById(R.id.school).setOnClickListener(this);
		contentView.findViewById(R.id.subject).setOnClickListener(this);
		this.mContext = context;
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.subject:
				handler.sendEmptyMessage(0);
				this.dismiss();
				break;
			case R.id.school:
				handler.sendEmptyMessage(1);
				this.dismiss();
				break;

			// Any other clicked view only closes the popup, without notifying the Handler.
			default:
				this.dismiss();
				break;
		}
	}
}
