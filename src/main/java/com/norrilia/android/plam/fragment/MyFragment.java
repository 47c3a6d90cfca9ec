/*
 * Shows the signed-in user's profile (head picture, nick, signature, sex icon) or a logged-out
 * placeholder, and routes its menu rows to other screens. onViewCreated looks up the views and
 * calls init only when the user is logged in, and most rows go through goLogin when signed out.
 * Logout confirms with mExitDlg, then clears the session, opens LoginUI and finishes the host
 * activity. A successful login started from goLogin calls init again through onActivityResult.
 */
package com.norrilia.android.plam.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.gaokaoplam.LoginUI;
import com.norrilia.android.gaokaoplam.QyAttentionUI;
import com.norrilia.android.gaokaoplam.QyCollectUI;
import com.norrilia.android.gaokaoplam.MyData;
import com.norrilia.android.gaokaoplam.MySignatureUI;
import com.norrilia.android.gaokaoplam.FindPassUI;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.gaokaoplam.SettingUI;
import com.norrilia.android.gaokaoplam.popupwindow.ChoosePicPop;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.DensityUtils;

public class MyFragment extends AbstractAppFragment implements View.OnClickListener {

	/**
	 * Built lazily by logout on first use and reused on later calls.
	 */
	private AlertDialog mExitDlg = null;

	// 两次点击间隔必须超过300毫秒
	long lastClickTime = System.currentTimeMillis();
	
	/**
	 * Created in onViewCreated and shown centered when the head picture case is clicked while
	 * logged in.
	 */
	private ChoosePicPop  popWindow;

	private TextView mNick;
	private ImageView sexImage;
	private TextView mSignature;
	private CircleImageView mHeadPicCv;
	Button btnLogout;
	AlertDialog mLoginMsg;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_my, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.header_title)).setText("我的");
		view.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.myinfo).setOnClickListener(this);
		view.findViewById(R.id.myattention).setOnClickListener(this);
		view.findViewById(R.id.mydata).setOnClickListener(this);
		view.findViewById(R.id.mycollection).setOnClickListener(this);
		view.findViewById(R.id.myupdpass).setOnClickListener(this);
		view.findViewById(R.id.mysetting).setOnClickListener(this);
		mNick = (TextView) view.findViewById(R.id.tv_nick_f_my);
		mSignature = (TextView) view.findViewById(R.id.tv_signature_f_my);
		mHeadPicCv = (CircleImageView) view.findViewById(R.id.cv_head_pic_f_my);
		btnLogout = (Button) view.findViewById(R.id.btn_sright);
		sexImage = (ImageView) view.findViewById(R.id.iv_sex_icon_f_my);
		popWindow = new ChoosePicPop(getActivity());
	
		if (PlamApp.getInstance().isLoggedIn()) {
			init();
		} else {
			// Logged-out state: no border on the head picture, a placeholder nick and hint, and
			// the sex icon hidden; the logout button is left as the layout sets it.
			Toast.makeText(getActivity(), "暂未登录!", Toast.LENGTH_SHORT).show();
			mHeadPicCv.setBorderWidth(0);
			mNick.setText("暂未登录");
			mSignature.setText("");
			mSignature.setHint("您还没有登录");
			sexImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Requires a logged-in user, since the loaded UserInfo is read without a null check. The 2 dp
	 * border is converted to pixels for the screen density, and the head picture is only requested
	 * when its URL is non-empty.
	 */
	void init() {
		UserInfo user = PlamApp.getInstance().loadUser();

		mHeadPicCv.setBorderWidth(DensityUtils.dipToPx(
				getActivity(), 2));
		if (user.headpic != null && !"".equals(user.headpic)) {
			ImageLoader.getInstance().displayImage(user.headpic, mHeadPicCv);
		}
		
		String sex = user.sex;
		// loadUser gives the sex as "男" or "女", and each has its own icon; any other value leaves
		// the previous background. The icon is hidden while logged out, so it is shown again here.
		if ("男".equals(sex)) {
			sexImage.setBackgroundResource(R.drawable.sex_male);
		} else {
			if ("女".equals(sex)) {
				sexImage.setBackgroundResource(R.drawable.icon_sex_women);
			}
		}
		sexImage.setVisibility(View.VISIBLE);
		// The header's right button becomes the logout button only here.
		btnLogout.setVisibility(View.VISIBLE);
		btnLogout.setText("注销");
		btnLogout.setOnClickListener(this);
		mNick.setText(user.nick);
		// The hint shows whenever the signature text is empty.
		mSignature.setHint("您还没有签名");
		mSignature.setText(user.signature);
	}

	/**
	 * The logout action sits on the negative button and cancel on the positive one. Confirming
	 * clears the session through PlamApp.logout, opens LoginUI and finishes the host activity, so
	 * this screen is not returned to. adjustDialog runs on every show here, unlike in goLogin.
	 */
	public void logout() {
		if (null == mExitDlg) {
			mExitDlg = new AlertDialog.Builder(getActivity())
					.setTitle("系统提示").setMessage("确认注销当前账号")
					.setNegativeButton("注销", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							PlamApp.getInstance().logout();
							Intent intent = new Intent(getActivity(),
									LoginUI.class);
							startActivity(intent);
							getActivity().finish();
							return;
						}
					}).setPositiveButton("取消", null).create();
		}
		mExitDlg.show();

		DialogUtils.adjustDialog(mExitDlg);// 设置 dialog 标题分割线颜色
	}

	/**
	 * Uses a 300 ms debounce in which lastClickTime updates only when a click is accepted. Every
	 * row except settings and logout needs a login and calls goLogin otherwise. Screens are
	 * started from the host activity with request code 0, so their results go to the activity's
	 * onActivityResult, not this fragment's.
	 */
	@Override
	public void onClick(View v) {
		long cTime = System.currentTimeMillis();
		if (cTime - lastClickTime >= 300) {
			lastClickTime = cTime;
		} else {
			return;
		}
		Activity mContext = getActivity();
		Intent item = null;
		switch (v.getId()) {
		case R.id.myinfo:
			
			if (App.getInstance().isLoggedIn()) {
				item = new Intent(mContext, MySignatureUI.class);
			} else {
				goLogin();
				return;
			}
			
			break;
		case R.id.cv_head_pic_f_my:
			
			if (App.getInstance().isLoggedIn()) {
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				
			} else {
				goLogin();
				return;
			}

			break;
		case R.id.myattention:
			if (App.getInstance().isLoggedIn()) {
				item = new Intent(mContext, QyAttentionUI.class);
			} else {
				goLogin();
				return;
			}

			break;
		case R.id.mydata:
			if (App.getInstance().isLoggedIn()) {
				item = new Intent(mContext, MyData.class);
			} else {
				goLogin();
				return;
			}
			
			break;
		case R.id.mycollection:
			if (App.getInstance().isLoggedIn()) {
				item = new Intent(mContext, QyCollectUI.class);
			} else {
				goLogin();
				return;
			}
			 
			break;
		case R.id.myupdpass:
			if (App.getInstance().isLoggedIn()) {
				item = new Intent(mContext, FindPassUI.class);
			} else {
				goLogin();
				return;
			}
			 
			break;
		case R.id.mysetting:
			item = new Intent(mContext, SettingUI.class);
			break;
		case R.id.btn_sright:
			logout();
			return;
		default:
			break;
		}
		if (item != null) {
			mContext.startActivityForResult(item, 0);
			mContext.overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
		}
	}
	/**
	 * Shows a toast every time, then the lazily built prompt. changeDilLine is only ever cleared,
	 * so adjustDialog runs on the first show for this fragment instance. Confirming starts LoginUI
	 * from the fragment with request code 0, the code onActivityResult checks.
	 */
	void goLogin() {
		Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		if(mLoginMsg==null){
			mLoginMsg = new AlertDialog.Builder(getActivity()).setTitle("系统提示")
					.setMessage("你暂未登录!\n确认登录系统？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(),
									LoginUI.class);
							intent.putExtra("isLogin", true);
							startActivityForResult(intent, 0);

						}
					}).setNeutralButton("取消", null).create();
		}
		
		mLoginMsg.show();
		if(changeDilLine){
			DialogUtils.adjustDialog(mLoginMsg);
			changeDilLine=false;
		}
		
	}
	boolean changeDilLine=true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// init() runs only if the login actually succeeded.
		if (Activity.RESULT_OK == resultCode && requestCode == 0 && PlamApp.getInstance().isLoggedIn()) {
			init();
		}
	}
}
