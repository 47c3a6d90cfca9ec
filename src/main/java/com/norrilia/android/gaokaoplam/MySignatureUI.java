/*
 * Older screen, marked deprecated, that edits only the nickname and signature. onCreate fills both
 * fields from the cached user. The right-hand button is shown and calls submitSignature, which
 * posts the two fields with the stored id and secKey and finishes the screen once the server
 * reports success.
 */
package com.norrilia.android.gaokaoplam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.UserInfo;
import com.norrilia.android.plam.view.SlidingFinishLinearLayout;
import com.norrilia.android.plam.view.SlidingFinishListener;
import com.wl.android.framework.app.App;
import com.wl.android.framework.util.HttpUtil;
import com.norrilia.android.plam.app.Consts;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MySignatureUI extends BaseUI implements SlidingFinishListener{

	String nick,signature;
	private EditText nickEdit,signatureEdit;
	PlamApp app;
	Handler handler = new Handler();
	@Override
	public void onSlideFinish() {
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_sright:
			submitSignature();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_signature);
		setTitle("修改签名");
		SlidingFinishLinearLayout root = (SlidingFinishLinearLayout)findViewById(R.id.root);
		root.setOnSlidingFinishListener(this);
		root.setTouchView(root);
		Button bt = (Button)findViewById(R.id.btn_sright);
		bt.setVisibility(View.VISIBLE);
		bt.setText("完成");
		bt.setOnClickListener(this);
		nickEdit = (EditText)findViewById(R.id.et_nick_sign);
		signatureEdit = (EditText)findViewById(R.id.et_signature);
		app = PlamApp.getInstance();
		UserInfo user = app.loadUser();
		// The "" prefix turns each value into a string, so a null field shows as the text "null".
		nickEdit.setText(""+user.nick);
		signatureEdit.setText(""+user.signature);
	}
	
	
	Gson gson = new GsonBuilder().create();
	Type type = new TypeToken<AjaxResult<UserInfo>>(){}.getType();
	
	/**
	 * The nick is sent untrimmed and with no emptiness check; only these four pairs go to the
	 * modify endpoint.
	 */
	private void submitSignature() {
		nick = nickEdit.getText().toString();
		signature = signatureEdit.getText().toString();
		
		final Map<String,String> params = new HashMap<String, String>();
		params.put("user.id", app.getPreference("user.id"));
		params.put("user.secKey", app.getPreference("user.secKey"));
		params.put("user.nick", nick);
		params.put("user.signature", signature);
		new AsyncTask<String,Integer,String>(){
			@Override
			protected String doInBackground(String... params_) {
				try { return HttpUtil.submit(Consts.URL.API_USER_MODIFY,params,"utf-8"); } catch (Exception e) { return null; }
			}
			@Override
			protected void onPostExecute(String result) {
				// The dialog is closed before the destroyed check, so it never stays up; on
				// success the returned user replaces the cached one and the screen closes, while
				// success false leaves it open with no message.
				dismissLoadingDialog();
				if(!isDestroyed()){
					if(result != null){
						AjaxResult<UserInfo> ar = gson.fromJson(result, type);
						if(ar.success){
							app.saveUser(ar.json);
							App.showToast("修改签名成功");
							finish();
						}
					}else{
						App.showToast("网络不给力");
					}
				}
			};
		}.execute();
		// The dialog is shown right after execute, on the UI thread, so it is already up before
		// onPostExecute can run.
		showLoadingDialog();
	}
}
