/*
 * Tabbed exam-status screen with five fragments in a ViewPager, kept in step with five radio
 * buttons inside a horizontal scroll view. tabIds holds the button ids in page order, so index i
 * means page i in both directions of the sync. ExamStateLoadTask starts once during onCreate, and
 * ExamStateCleanupTask runs after the base destroy. The btn_right2 text button is set up
 * invisible, and its click opens QyWriteUI.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrilia.android.plam.fragment.ExamStateFragmentFive;
import com.norrilia.android.plam.fragment.ExamStateFragmentFour;
import com.norrilia.android.plam.fragment.ExamStateFragmentOne;
import com.norrilia.android.plam.fragment.ExamStateFragmentThree;
import com.norrilia.android.plam.fragment.ExamStateFragmentTwo;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class QyExamStateUI extends QyBaseFUI implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{
	private ViewPager pager;
	private HorizontalScrollView tabScroll;
	private int[] tabIds;
	LoadingDialog stateLoadingDialog;
	ExamStateFragmentOne firstFragment;
	ExamStateFragmentTwo secondFragment;
	ExamStateFragmentThree thirdFragment;
	ExamStateFragmentFour fourthFragment;
	ExamStateFragmentFive fifthFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_exam_state);
		this.setTitle("添加高考状态");
		initView();
	}
	
	private void initView(){
		stateLoadingDialog=new LoadingDialog(this);
		// The order must match the fragments list below: buttons a to e are pages 0 to 4.
		tabIds=new int[]{R.id.a,R.id.b,R.id.c,R.id.d,R.id.e};
		TextView tv=(TextView) findViewById(R.id.btn_right2);
		tv.setVisibility(View.INVISIBLE);
		tv.setText("志愿填报表");
		tv.setBackgroundResource(R.drawable.qy_btn_bg_6);
		tv.setTextColor(Color.WHITE);
		tv.setOnClickListener(this);
		RadioGroup rg=(RadioGroup) findViewById(R.id.rbs);
		rg.setOnCheckedChangeListener(this);
		pager=(ViewPager) findViewById(R.id.viewpager);
		// With five pages, a limit of 6 keeps every fragment alive, so switching tabs does not
		// recreate one.
		pager.setOffscreenPageLimit(6);
		tabScroll=(HorizontalScrollView) findViewById(R.id.scrollview);
		pager.setOnPageChangeListener(this);
		List<Fragment> fragments=new ArrayList<Fragment>();
		firstFragment=new ExamStateFragmentOne();
		secondFragment=new ExamStateFragmentTwo();
		thirdFragment=new ExamStateFragmentThree();
		fourthFragment=new ExamStateFragmentFour();
		fifthFragment=new ExamStateFragmentFive();
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(thirdFragment);
		fragments.add(fourthFragment);
		fragments.add(fifthFragment);
		pager.setAdapter(new ExamStatePagerAdapter(this, getSupportFragmentManager(), fragments));
		loadState();
	}
	
	private void loadState(){
		new ExamStateLoadTask(this).execute();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Moves to the page whose button was checked. An id that is not in tabIds leaves the page
		// unchanged.
		for(int i=0;i<tabIds.length;i++){
			if(checkId==tabIds[i]){
				pager.setCurrentItem(i);
			}
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button fires onCheckedChanged, which asks for the page already shown, so
		// the two listeners do not loop. The tab strip then scrolls so the selected button's left
		// edge sits at the start.
		RadioGroup rg=(RadioGroup) findViewById(R.id.rbs);
		rg.check(tabIds[position]);
		RadioButton rb=(RadioButton) findViewById(tabIds[position]);
		rb.requestFocus();
		tabScroll.scrollTo((int)rb.getX(), 0);
	}
	
	@Override
	public void onClick(View view) {
		// The base onClick handles the header buttons first. Its 360 ms gate does not stop the
		// switch below.
		super.onClick(view);
		switch(view.getId()){
		case R.id.btn_right2:
			startActivity(new Intent(this,QyWriteUI.class));
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cleanup task starts after the base teardown.
		new ExamStateCleanupTask(this).execute();
	}
	
}
