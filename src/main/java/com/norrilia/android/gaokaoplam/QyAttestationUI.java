/*
 * Runs a four-step certification form made of identity, teacher, degree and professional pages,
 * shown in a ViewPager and kept in step with a radio group. currentPage (1 to 4) follows both tab
 * clicks and swipes. The "提交" text button calls submitPage for that page, which checks the page's
 * inputs and then uploads its photos through IconUploadTask with an AttestationUploadCallback.
 * uploadImages starts AttestationSubmitTask for a page, and loadInfo starts AttestationInfoTask
 * once the pages exist.
 */
package com.norrilia.android.gaokaoplam;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilia.android.plam.fragment.DegreePage;
import com.norrilia.android.plam.fragment.IdentityPage;
import com.norrilia.android.plam.fragment.ProfessionalPage;
import com.norrilia.android.plam.fragment.TeacherPage;
import com.norrilia.android.plam.model.AttestationInfo;
import com.norrilia.android.plam.util.IconUploadTask;

import java.util.ArrayList;
import java.util.List;

public class QyAttestationUI extends QyBaseFUI implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	String firstExtra;
	String secondExtra;
	
	private RadioGroup tabGroup;
	private ViewPager pager;
	
	private int[] tabIds;
	
	AttestationInfo attestationInfo;
	
	IdentityPage identityPage;
	TeacherPage teacherPage;
	DegreePage degreePage;
	ProfessionalPage professionalPage;
	
	/**
	 * Numbered from 1 to match the cases in submitPage; it starts at 1 because the pager opens on
	 * item 0.
	 */
	private int currentPage=1;
	
	private void submitPage(int page){
		List<String> imageUrls=new ArrayList<String>();
		
		switch(page){
		case 1:
			// check all fields
			if(identityPage.getIdName().trim().equals("")){
				Toast.makeText(this, "请输入身份证姓名", Toast.LENGTH_SHORT).show();
				
				return;
			}
			if(identityPage.getIdNumber().trim().equals("")){
				Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
				
				return;
			}
			if(identityPage.getHandIdPhoto()==null){
				Toast.makeText(this, "请选择手持身份证照片", Toast.LENGTH_SHORT).show();
				
				return;
			}
			if(identityPage.getIdFrontPhoto().trim().equals("")){
				Toast.makeText(this, "请选择身份证正面照片", Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			imageUrls.add(identityPage.getHandIdPhoto());
			imageUrls.add(identityPage.getIdFrontPhoto());
			break;
		case 2:
			if(teacherPage.getPhoto()==null){
				Toast.makeText(this, "请选择教师证照片", Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			imageUrls.add(teacherPage.getPhoto());
			break;
		case 3:
			if(degreePage.getPhoto()==null){
				Toast.makeText(this, "请选择学位证书照片", Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			imageUrls.add(degreePage.getPhoto());
			break;
		case 4:
			if(professionalPage.getPhoto()==null){
				Toast.makeText(this, "请选择专业证书照片", Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			imageUrls.add(professionalPage.getPhoto());
			break;
		}
		
		loadingDialog.show();
		
		// The page number goes both into the callback and, as a string, into the task, so the
		// result can be tied to the page that was submitted.
		new IconUploadTask(this, imageUrls, new AttestationUploadCallback(this, page), ""+page).execute();
	}
	
	void uploadImages(int page, String[] images){
		new AttestationSubmitTask(this, page, images).execute();
	}
	
	private void loadInfo(){
		new AttestationInfoTask(this).execute();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_ui_attestation);
        
        setTitle("认证");
        
        tabGroup=(RadioGroup) findViewById(R.id.myradiogroup);
        tabGroup.setOnCheckedChangeListener(this);
        
        initViews();
    }
	
	public void initViews(){
		tabIds=new int[]{R.id.sfrz,
				R.id.jsrz,R.id.xlrz,R.id.zyrz};
		
		TextView right=(TextView) findViewById(R.id.btn_right2);
		right.setVisibility(View.VISIBLE);
		
		right.setText("提交");
		right.setTextColor(Color.WHITE);
		
		
		right.setOnClickListener(this);
		
		tabGroup=(RadioGroup) findViewById(R.id.myradiogroup);
		tabGroup.setOnCheckedChangeListener(this);
		
		pager=(ViewPager) findViewById(R.id.viewpagers);
		
		List<Fragment> list=new ArrayList<Fragment>();
		
		identityPage=new IdentityPage();
		teacherPage=new TeacherPage();
		degreePage=new DegreePage();
		professionalPage=new ProfessionalPage();
		
		list.add(identityPage);
		list.add(teacherPage);
		list.add(degreePage);
		list.add(professionalPage);
		
		pager.setAdapter(new AttestationPagerAdapter(this,
				getSupportFragmentManager(), list));
		
		pager.setOnPageChangeListener(this);
		
		// With four pages, this limit keeps every fragment alive, so values entered on one page
		// can still be read by submitPage after swiping away.
		pager.setOffscreenPageLimit(4);
		
		loadInfo();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked radio id is looked up in tabIds to find its index; an id not in the array
		// leaves the page unchanged.
		for (int i = 0; i < tabIds.length; i++) {
			if (checkedId == tabIds[i]) {
				pager.setCurrentItem(i);
				
				// pages are numbered from 1
				currentPage=1+i;
				
				break;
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
		// Checking the tab fires onCheckedChanged, which moves the pager to the page it is already
		// on and sets the same currentPage.
		tabGroup.check(tabIds[position]);
		
		currentPage=1+position;
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only btn_right2 is handled here.
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.btn_right2:
			submitPage(currentPage);
			break;
		}
	}
}
