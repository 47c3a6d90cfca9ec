/*
 * A grid chooser that inflates a layout and fills its GridView from a GridAdapter built on the
 * titles array. It hands the adapter a GridSelectListener that wraps this view. During init it
 * preselects the cell whose value equals defaultCode and copies that cell's title into title. The
 * listeners are kept in fields set through their setters, and onShow and onHide do nothing.
 */
package com.norrilia.android.plam.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.adapter.GridAdapter;

public class ViewGList extends RelativeLayout implements ShowHideable{

	private GridView gridView;
	private GridAdapter adapter;
	private Context context;

	/**
	 * These are parallel arrays: cell i shows titles[i] and has the code values[i], so both need
	 * the same length.
	 */
	String[] titles = new String[]{"All","Item1","Item2","Item3"};
	String[] values = new String[]{"","1","2","3"};
	
	GridListener listener;
	
	private String defaultCode = "29";
	
	public ViewGList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ViewGList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Field initializers run before this body. The default arrays are built, then replaced, and
	 * init runs last with the passed arrays.
	 */
	public ViewGList(Context context, String[] titles,String[] values) {
		super(context);
		this.titles = titles;
		this.values = values;
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_location, this, true);
		
		this.setBackgroundDrawable(new BitmapDrawable());
		 
		gridView = (GridView)findViewById(R.id.listView);
		
		adapter = new GridAdapter(context, titles,0xffd9553c, 0xffcbcbcb);
		adapter.setTextSize(17.0F);
		
		// The match uses values[i].equals, so no entry may be null. If nothing matches, no cell is
		// preselected and title keeps its initial text.
		if(defaultCode!=null){
			for(int i=0;i<values.length;i++){
				if(values[i].equals(defaultCode)){
					adapter.setSelectedPosition(i);
					title = titles[i]; 
					break;
				}
			}
		}
		
		gridView.setAdapter(adapter);
		
		adapter.setGridListener(new GridSelectListener(this));
	}
	
	/**
	 * This field is assigned before any constructor body runs, even though it is declared after
	 * init. A match in init therefore overwrites it.
	 */
	String title = "标题";
	
	@Override
	public void onHide() {
	}
	@Override
	public void onShow() {
	}
	
	public void setListener(GridListener listener){
		this.listener = listener;
	}

	/** 选中一项时收到它的值和文字 */
	public interface OnSelectListener {
		void getValue(String value, String showText);
	}

	OnSelectListener onSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener){
		this.onSelectListener = onSelectListener;
	}
}
