/*
 * Shows one image full screen and closes when it is tapped. The "path" extra is loaded through
 * ImageLoader when the "type" extra is "1", and through LocalImageTask otherwise.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.plam.util.BitmapUtil;

public class QYCheckImageActivity extends BaseUI{
	ImageView showImage;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	String path="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qycheck_image);
		imageLoader=ImageLoader.getInstance();
		displayOptions=BitmapUtil.createDefaultOptions();
		showImage=(ImageView)findViewById(R.id.show_image);
		String type=getIntent().getStringExtra("type");
		path=getIntent().getStringExtra("path");
		// Type "1" goes through ImageLoader with a load listener; every other value starts
		// LocalImageTask with this activity.
		if(type.equals("1"))
		{
		imageLoader.displayImage(path, showImage, displayOptions, new ImageLoadListener(this));
		
		}
		else
		{
			new LocalImageTask(this).execute(new String[0]);
		}
		showImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
