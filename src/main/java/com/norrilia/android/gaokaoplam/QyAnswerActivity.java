/*
 * Shows one support question with its author header, praise, report and reply buttons, and a list
 * of replies underneath. onCreate reads the "id" extra and closes the screen when it is blank.
 * Otherwise initViews wires the views, fills the header from the "data" extra, and starts a detail
 * request and a comment-list request at the same time. onDetailLoaded stores detail, and praise,
 * report and the reply hint all depend on it being non-null. Praise and comment results come back
 * through onActionResult, selected by the type string given to each task. replyTarget is shared by
 * item clicks, the input hint and submitComment.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.gaokaoplam.helper.ReportHelper;
import com.norrilia.android.plam.adapter.SupportCommentAdapter;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.bean.BroadcastActions;
import com.norrilia.android.plam.bean.CommentItem;
import com.norrilia.android.plam.bean.SupportDetail;
import com.norrilia.android.plam.bean.SupportItem;
import com.norrilia.android.plam.util.ActionCallback;
import com.norrilia.android.plam.util.AppointmentTask;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.util.DetailCallback;
import com.norrilia.android.plam.util.DetailLoadTask;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.util.PraiseTask;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class QyAnswerActivity extends BaseUI implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, DetailCallback, ActionCallback {
	PullToRefreshListView listView;

	ArrayList<CommentItem> comments;
	SupportCommentAdapter commentAdapter;
	
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	Gson gson = new Gson();
	
	static Type commentListType = new CommentItemListToken().getType();

	/**
	 * Sent with every comment-list and comment-publish request; onRefresh raises it on a footer
	 * pull when hasMore is set and puts it back to 1 on a header pull.
	 */
	int pageNo=1;
	boolean hasMore=false;
	
	private ImageView avatarView;
	private TextView nameView;
	private TextView contentView;
	private TextView timeView;
	
	private ImageButton praiseButton;
	private ImageButton replyButton;
	private ImageButton reportButton;
	
	private ImageView bottomImage;
	private EditText inputView;
	private Button issueButton;

	private String supportId;
	
	private SupportDetail detail;
	private SupportItem intentItem;

	/**
	 * Null means the reply goes to the question itself; onItemClick sets it to a tapped reply and
	 * the reply button clears it.
	 */
	private CommentItem replyTarget=null;
	Handler handler=new ActivityHandler(this);

	AlertDialog loginDialog;
	
	/**
	 * Cleared after the first show, so DialogUtils.adjustDialog runs only once on the reused login
	 * dialog.
	 */
	boolean needsAdjust=true;
	
	private void initViews() {
		comments=new ArrayList<CommentItem>();
		
		imageLoader=ImageLoader.getInstance();
		displayOptions=BitmapUtil.createOptions(360);
		
		avatarView=(ImageView) findViewById(R.id.image);
		nameView=(TextView) findViewById(R.id.title);
		contentView=(TextView) findViewById(R.id.content);
		timeView=(TextView) findViewById(R.id.show_time);
		
		praiseButton=(ImageButton) findViewById(R.id.dian_zhan);
		replyButton=(ImageButton) findViewById(R.id.xin_xi);
		reportButton=(ImageButton) findViewById(R.id.bao_jing);
		
		// Placed after the header views are found and before the buttons get listeners; initHeader
		// needs imageLoader and displayOptions, which are set above.
		initListView();
		
		bottomImage=(ImageView) findViewById(R.id.bottom_image);
		inputView=(EditText) findViewById(R.id.input_bottom);
		issueButton=(Button) findViewById(R.id.issue_bottom);
		issueButton.setOnClickListener(this);
		
		praiseButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);

		initHeader();
		
		// Each request shows the loading dialog, and both go out without waiting for each other.
		requestDetail();
		requestComments();
	}

	private void initHeader() {
		// Only with "tag" equal to 1 is the passed list item used to fill the header before the
		// detail arrives; otherwise intentItem stays null and clickRight refuses to share.
		if(getIntent().getIntExtra("tag", 0)==1){
			intentItem=(SupportItem)getIntent().getSerializableExtra("data");
			
			imageLoader.displayImage(intentItem.uheadpic, avatarView, displayOptions);
			nameView.setText(intentItem.uname);
			timeView.setText(intentItem.createTime);
			contentView.setText(intentItem.title);
			
			updatePraiseState();
		}
		
		// The bottom avatar is the logged-in user's picture; onActivityResult sets it again after
		// a successful login.
		if(App.getApp().isLoggedIn()){
			imageLoader.displayImage(PlamApp.getInstance().loadUser().headpic, bottomImage, displayOptions);
		}
	}

	private void requestDetail() {
		showLoadingDialog();
		
		ArrayList<KeyValuePair> params=new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("tid", supportId));
		
		new DetailLoadTask(params, "https://api.service.example:9443/support/detail", this).execute();
	}

	/**
	 * A null praise_id shows the not-praised icon and any non-null value shows the praised icon;
	 * nothing changes while detail is null.
	 */
	private void updatePraiseState() {
		if(detail!=null){
			if(detail.praise_id==null){
				praiseButton.setImageResource(R.drawable.qy_font_zhan);
			}else{
				praiseButton.setImageResource(R.drawable.qy_zhan);
			}
		}
	}

	private void initListView() {
		listView=(PullToRefreshListView) findViewById(R.id.show_list);
		
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		 
        // footer loading labels
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");  
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");  
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
        
        // Pulling is disabled, so the refresh labels above do not come into play unless the mode
        // is changed.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        
		listView.onRefreshComplete();
		
		listView.setEmptyText("暂无回复");
	}

	@Override
	public void click(View view) {
		// Each button first checks the login state and shows the login dialog instead of acting
		// when the user is logged out.
		switch(view.getId()){
		case R.id.dian_zhan:
			if(!App.getApp().isLoggedIn()){
				showLoginDialog();
				
				return;
			}
			
			praise();
			break;
			
		case R.id.xin_xi:
			if(!App.getApp().isLoggedIn()){
				showLoginDialog();
				
				return;
			}
			
			// Clearing the target sends the next comment to the question author rather than to a
			// previously tapped reply.
			replyTarget=null;
			
			updateReplyHint();
			break;
			
		case R.id.bao_jing:
			if(!App.getApp().isLoggedIn()){
				showLoginDialog();
				
				return;
			}
			
			// Report needs the author's name, so it does nothing until the detail has loaded.
			if(detail==null)
				return;
			ReportHelper.showReport(this, handler, BitmapUtil.formatText(detail.uname), supportId,null);
			break;
			
		case R.id.issue_bottom:
			if(!App.getApp().isLoggedIn()){
				showLoginDialog();
				
				return;
			}
			
			submitComment();
			break;
		}
	}

	private void updateReplyHint() {
		if(replyTarget==null){
			// A null author name, or a detail not loaded yet, becomes an empty string, so the hint
			// reads "回复.." instead of containing "null".
			inputView.setHint("回复"+(detail==null||detail.uname==null?"":detail.uname)+"..");
		}else{
			inputView.setHint("回复"+replyTarget.uname+"..");
		}
	}

	private void requestComments() {
		showLoadingDialog();
		
		ArrayList<KeyValuePair> params=new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("tid", supportId));
		params.add(new KeyValuePair("fid", "0"));
		params.add(new KeyValuePair("pageNo", String.valueOf(pageNo)));
		
		new CommentListTask(this, params, "https://api.service.example:9443/support/comment/list").execute();
	}

	private void praise() {
		// Returns quietly if the detail has not loaded yet.
		if(detail==null)
			return;
		showLoadingDialog();
		
		ArrayList<KeyValuePair> params=new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("type", "PRAISE_1"));
		params.add(new KeyValuePair("tid", supportId));
		
		// already praised: ask the server to cancel it
		if(detail.praise_id!=null){
			params.add(new KeyValuePair("cancel", supportId));
		}
		
		// The type "点赞" routes the result to the praise branch of onActionResult.
		new PraiseTask(this, params, "https://api.service.example:9443/u/support/praise", this,"点赞").execute();
	}

	/**
	 * If refreshView.isFooterShown() is true, the next page is loaded only while hasMore is set; otherwise the
	 * callback returns without a request. Any other refresh stamps the time label and restarts
	 * from page 1.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(refreshView.isFooterShown()){
			if(hasMore){
				pageNo++;
			}else{
				return;
			}
		}else{
            String label = DateUtils.formatDateTime(App.getApp(),  
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME  
                            | DateUtils.FORMAT_SHOW_DATE  
                            | DateUtils.FORMAT_ABBREV_ALL);  
  
            // Update the LastUpdatedLabel  
            refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
            
            pageNo=1;
		}
		
		requestComments();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 maps to comments[0], because the refreshable list puts a header row before
		// the adapter's items.
		replyTarget=comments.get(position-1);
		
		updateReplyHint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qy_answer);
	
		supportId=getIntent().getStringExtra("id");

		// A null, empty or whitespace-only id finishes the screen before initViews, so no request
		// is sent.
		if (supportId == null || supportId.trim().length() <=0) {
			App.showToast("此处数据有误");

			finish();
		} else {
			setTitle("答疑解惑");

			rightButton.setVisibility(View.VISIBLE);

			rightButton.setImageResource(R.drawable.qy_share);
			
			initViews();
		}
	}

	@Override
	public void clickLeft(View view) {
		finish();
	}

	@Override
	public void clickRight(View view) {
		if(intentItem==null){
			App.showToast("数据暂未初始化");
		}else{
			share(intentItem.title, "http://m.service.example/support/"+supportId);
		}
	}
	
	/**
	 * Errors and failures only close the loading dialog; detail, comments and pageNo are left as
	 * they were.
	 */
	@Override
	public void onError() {
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(String message) {
		dismissLoadingDialog();
	}

	@Override
	public void onDetailLoaded(SupportDetail obj) {
		// The server copy replaces the header values taken from the intent, and praise_id is also
		// copied into intentItem so both agree.
		detail=obj;
		
		if(intentItem!=null){
			// sync to intent item
			intentItem.praise_id=obj.praise_id;
		}

		// bind content to ui
		imageLoader.displayImage(detail.uheadpic, avatarView, displayOptions);
		nameView.setText(detail.uname);
		timeView.setText(detail.createTime);
		
		updatePraiseState();
		
		contentView.setText(obj.title);
		
		dismissLoadingDialog();
	}
	
	@Override
	public <T> void onActionResult(ActionResult<T> result, String type) {
		if(type.equals("取消收藏")||type.equals("收藏")){
			// favorites need no update here
		}else if(type.equals("点赞")){
			// The result is not inspected: the praise state is flipped from its current value, and
			// "1" is stored as the non-null praised marker.
			if(detail.praise_id!=null){
				if(intentItem!=null){
					intentItem.praise_id=null;
				}
				
				detail.praise_id=null;
			}else{
				if(intentItem!=null){
					intentItem.praise_id="1";
				}
				
				detail.praise_id="1";
			}
			
			updatePraiseState();
		}else if(type.equals("回评")){
			// The new comment is built locally from the stored user and inserted at index 0, so it
			// appears at the top without reloading the list; aname is set only when the reply
			// target has a name.
			CommentItem item=new CommentItem();
			item.uheadpic=PlamApp.getInstance().loadUser().headpic;
			item.uid=PlamApp.getInstance().loadUser().id;
			item.uname=PlamApp.getInstance().loadUser().name;
			
			if(replyTarget!=null){
				if(replyTarget.uname!=null){
					item.aname=replyTarget.uname;
				}
			}
			
			// The text is read from the input only when the result arrives, then cleared so it is
			// not sent twice.
			item.content=inputView.getText().toString().trim();
			// reset
			inputView.setText("");
			
			item.rid="0";
			
			comments.add(0, item);
			commentAdapter.notifyDataSetChanged();
			
			listView.setShowIndicator(comments.size()>0);
			listView.onRefreshComplete();
		}
		
		dismissLoadingDialog();
	}

	/**
	 * The dialog is built on first use and reused after that; its confirm button is handled by
	 * LoginDialogListener.
	 */
	void showLoginDialog() {
		if(loginDialog==null){
			loginDialog=new  AlertDialog.Builder(this).setTitle("系统提示").setMessage("你暂未登录!\n确认登录系统？")
			.setPositiveButton("确认", new LoginDialogListener(this))
			.setNeutralButton("取消", null).create();
		}
		
		loginDialog.show();
		
		if(needsAdjust){
			DialogUtils.adjustDialog(loginDialog);
			
			needsAdjust = false;
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
		// Request code 0 with RESULT_OK is treated as a return from login: other screens are told
		// through the loginBack broadcast, and the bottom avatar is refreshed.
		if(requestCode==0){
			if(resultCode==RESULT_OK){
				sendBroadcast(new Intent(BroadcastActions.loginBack));
				
				App.showToast("登录成功");
				
				if(App.getApp().isLoggedIn()){
					imageLoader.displayImage(PlamApp.getInstance().loadUser().headpic, bottomImage, displayOptions);
				}
			}
		}
    } 
	
	public void submitComment(){
		String content=inputView.getText().toString().trim();
		
		// Content is trimmed first, so input made only of spaces is rejected here with a toast.
		if(content.equals("")){
			App.showToast("评论内容不能为空");
			
			return;
		}
		
		ArrayList<KeyValuePair> params=new ArrayList<KeyValuePair>();
		params.add(new KeyValuePair("content", content));
		params.add(new KeyValuePair("tid", supportId));
		params.add(new KeyValuePair("pageNo", String.valueOf(pageNo)));
		
		if(replyTarget!=null){
			params.add(new KeyValuePair("aid", replyTarget.uid));
		}
		
		if(replyTarget!=null){
			// The self-reply check compares the target's uid with the stored user id; it comes
			// after the parameters are built but before the loading dialog and request, so nothing
			// is sent.
			if(replyTarget.uid.equals(PlamApp.getInstance().loadUser().id)){
				App.showToast("不能自己回复自己哟！");
				return;
			}
		}
		
		showLoadingDialog();
		
		new AppointmentTask(this, params, "https://api.service.example:9443/support/comment/pub", this, "回评").execute();
	}
}
