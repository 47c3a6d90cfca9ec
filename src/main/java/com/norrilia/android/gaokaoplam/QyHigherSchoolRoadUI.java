/*
 * Teacher recommendation screen with four fragments in an OfdViewPager, kept in step with four
 * radio buttons whose ids sit in tabIds in page order. Selecting a page checks its button and asks
 * that page's fragment to refresh. Destroying the activity releases all four fragments.
 */
package com.norrilia.android.gaokaoplam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.norrilia.android.plam.fragment.RoadFragmentFour;
import com.norrilia.android.plam.fragment.RoadFragmentOne;
import com.norrilia.android.plam.fragment.RoadFragmentThree;
import com.norrilia.android.plam.fragment.RoadFragmentTwo;
import com.norrilia.android.plam.view.OfdViewPager;

import java.util.ArrayList;
import java.util.List;

public class QyHigherSchoolRoadUI extends QyBaseFUI implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{
	private OfdViewPager pager;
	private int[] tabIds;
	private RoadFragmentOne firstFragment;
	private RoadFragmentTwo secondFragment;
	private RoadFragmentThree thirdFragment;
	private RoadFragmentFour fourthFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_higher_school_road);
		this.setTitle("老师推荐");
		initView();
	}
	
	private void initView(){
		// Index i must be the button for page i, in the same order the fragments are added below.
		tabIds=new int[]{R.id.a,R.id.b,R.id.c,R.id.d};
		RadioGroup rg=(RadioGroup) findViewById(R.id.rbs);
		rg.setOnCheckedChangeListener(this);
		pager=(OfdViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(this);
		List<Fragment> fragments=new ArrayList<Fragment>();
		firstFragment=new RoadFragmentOne();
		secondFragment=new RoadFragmentTwo();
		thirdFragment=new RoadFragmentThree();
		fourthFragment=new RoadFragmentFour();
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(thirdFragment);
		fragments.add(fourthFragment);
		pager.setAdapter(new RoadPagerAdapter(this, getSupportFragmentManager(), fragments));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Only a button id found in tabIds moves the pager; any other id is ignored.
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
		// Checking the button calls back into onCheckedChanged, which asks for the page already
		// shown, so the sync does not loop.
		RadioGroup rg=(RadioGroup) findViewById(R.id.rbs);
		rg.check(tabIds[position]);
		// The refresh runs on every selection, including a return to a page seen before. A
		// position outside 0 to 3 refreshes nothing.
		switch(position){
		case 0:
			firstFragment.refresh();
			break;
		case 1:
			secondFragment.refresh();
			break;
		case 2:
			thirdFragment.refresh();
			break;
		case 3:
			fourthFragment.refresh();
			break;
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fragments are released after the base teardown. All four were created in initView, so
		// none of them is null here.
		firstFragment.release();
		secondFragment.release();
		thirdFragment.release();
		fourthFragment.release();
	}
	
}
