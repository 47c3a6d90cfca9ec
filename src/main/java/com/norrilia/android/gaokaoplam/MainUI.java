/*
 * Hosts three fragments in one container and switches by hiding all of them and showing the one
 * picked in the bottom radio group; shown tracks the visible page. The fragments are created once
 * with tags and found again by tag after the activity is recreated. Activity results can refresh
 * the my page by detaching and reattaching it. Back presses go to the shown fragment first.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.fragment.AbstractAppFragment;
import com.norrilia.android.plam.fragment.MainFragment;
import com.norrilia.android.plam.fragment.MyFragment;
import com.norrilia.android.plam.fragment.SchoolFragment;

/**
 * 主界面：底部的标签切换首页、院校和我的
 */
public class MainUI extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * shown always points at one of the other three fragments.
	 */
	Fragment home, schools, me, shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		// 重建时（如旋转屏幕）沿用系统恢复的三个页面和显示着的那个，不再另加一套
		home = getSupportFragmentManager().findFragmentByTag("home");
		schools = getSupportFragmentManager().findFragmentByTag("schools");
		me = getSupportFragmentManager().findFragmentByTag("me");
		// No home tag means a fresh start, so all three fragments are created here.
		if (home == null) {
			home = MainFragment.newInstance();
			schools = new SchoolFragment();
			me = new MyFragment();
			// Pages are hidden rather than replaced, so each keeps its state between tab switches.
			getSupportFragmentManager().beginTransaction().add(R.id.main_content, home, "home").add(R.id.main_content, schools, "schools")
					.add(R.id.main_content, me, "me").hide(schools).hide(me).commit();
			shown = home;
		} else
			shown = !schools.isHidden() ? schools : !me.isHidden() ? me : home;
		((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the school and my tabs selects home.
		shown = checkedId == R.id.tab_school ? schools : checkedId == R.id.tab_my ? me : home;
		// Hiding all three first keeps the transaction correct whichever page was visible before.
		getSupportFragmentManager().beginTransaction().hide(home).hide(schools).hide(me).show(shown).commit();
	}

	/** 我的页打开的资料、签名、设置等页面返回时，或别的标签页登录后，按当前用户重画我的页；游客在首页选城市不重画 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Detaching and reattaching rebuilds the my fragment's view; it runs when my is visible or
		// a user is logged in.
		if (shown == me || PlamApp.getInstance().isLoggedIn())
			getSupportFragmentManager().beginTransaction().detach(me).attach(me).commit();
	}

	/** 返回键先交给当前页面，页面没有要关闭的内容时才离开 */
	@Override
	public void onBackPressed() {
		// Every fragment that can be shown must extend AbstractAppFragment for this cast to
		// succeed.
		if (((AbstractAppFragment) shown).onBackPressed())
			super.onBackPressed();
	}
}
