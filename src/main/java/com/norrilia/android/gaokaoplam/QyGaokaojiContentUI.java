/*
 * Detail page for one ExamItem passed as the serializable "data" extra. It shows the optional
 * picture through ImageLoader, fills the title, content and start-time views, and puts a share
 * icon on the right header button.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.plam.model.ExamItem;

public class QyGaokaojiContentUI extends QyBaseFUI{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_gaokaojicontent);
		this.setTitle("高考季");
		ImageButton ib=(ImageButton) findViewById(R.id.btn_right);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(this);
		ib.setImageResource(R.drawable.qy_share);
		// The extra must be present. The picture view becomes visible only when pic is non-null.
		ExamItem data=(ExamItem) getIntent().getSerializableExtra("data");
		if(data.pic!=null){
			ImageLoader.getInstance().displayImage(data.pic, (ImageView)findViewById(R.id.pic));
			((ImageView)findViewById(R.id.pic)).setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.title)).setText(data.title);
		((TextView)findViewById(R.id.content)).setText(data.content);
		((TextView)findViewById(R.id.time)).setText(data.beginTime);
	}
}
