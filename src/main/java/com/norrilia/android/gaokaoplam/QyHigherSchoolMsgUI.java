/*
 * Message conversation with one user, whose avatar url, nickname, id and optional tag come from
 * the starting intent. onCreate shows the signed-in user's avatar, starts MessageHistoryLoadTask
 * and sets the title. The send button passes non-blank input to MessageSendTask, and leaving with
 * Back returns result code 100 with ref set to true.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.model.HeadInfo;
import com.norrilia.android.plam.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class QyHigherSchoolMsgUI extends BaseUI{
	ListView messageList;
	List<MessageItem> messages=new ArrayList<MessageItem>();
	MessageAdapter messageAdapter;
	HeadInfo headInfo;
	String headPicUrl,nickName,userId,myHeadPicUrl,myNickName;
	private String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_hsmu);
		messageList=(ListView) findViewById(R.id.listview);
		headPicUrl=getIntent().getStringExtra("pic");
		nickName=getIntent().getStringExtra("nick");
		userId=getIntent().getStringExtra("uid");
		// If there is no tag extra, tag stays null and the input hint uses the default consulting
		// prefix before the nickname.
		tag = getIntent().getStringExtra("tag");
		Log.i("tag", "headpic = "+headPicUrl+",nick = "+nickName+",uid = "+userId);
		((EditText)findViewById(R.id.msg)).setHint((tag == null?"咨询":tag)+nickName+":");
		myHeadPicUrl=PlamApp.getInstance().loadUser().headpic;
		myNickName=PlamApp.getInstance().loadUser().nick;
		findViewById(R.id.send).setOnClickListener(this);
		messageAdapter=new MessageAdapter(this);
		if(myHeadPicUrl!=null){
			ImageLoader.getInstance().displayImage(myHeadPicUrl, (CircleImageView)findViewById(R.id.my_image));
		}
		loadHistory();
		this.setTitle("消息");
	}
	
	AsyncTask<Void, Void, Void> sendTask;
	
	private void loadHistory(){
		new MessageHistoryLoadTask(this).execute();
	}
	
	private void sendMessage(String message){
		long l=System.currentTimeMillis();
		// A new send starts only when no task exists yet or the stored task was cancelled. The
		// send time in milliseconds goes along with the message.
		if(sendTask==null||sendTask.isCancelled()){
			sendTask=new MessageSendTask(this,message,l).execute();
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("ref", true);
		// The result is set before super.onBackPressed finishes the activity, which is when the
		// caller receives it.
		setResult(100,intent);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.send://发送消息
			EditText et=(EditText) findViewById(R.id.msg);
			String result=et.getText().toString();
			// The field is cleared even for blank input. Only text that is non-empty after
			// trimming is sent.
			et.setText("");
			if(!result.trim().equals("")){
				sendMessage(result);
			}
			break;
		}
	}

}
