/*
 * Shows one expert answer post with its author and comments, and lets a logged-in user praise,
 * collect, share or comment on it. initViews reads the launching intent and can pre-fill the
 * header from a passed SupportItem, then starts the detail request and the page 1 comment request.
 * Results come back through the DetailCallback and ActionCallback methods, which update the shared
 * detail, intentData and comments state and close the loading dialog. Praise and collect flags are
 * held both in detail and in intentData, and on back the updated intentData goes to the caller
 * with its list position. Actions that need a session show the login dialog first.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.gaokaoplam.widget.PlamPopupwindow;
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
import com.norrilia.android.plam.view.QYTextView;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QYAnswerExpertDetailActivity extends BaseUI implements AdapterView.OnItemClickListener,
PullToRefreshBase.OnRefreshListener<ListView>,DetailCallback,ActionCallback{
	/**
	 * Gson target type for decoding a JSON comment array into a list of CommentItem.
	 */
	static Type commentListType=new TypeToken<List<CommentItem>>() {}.getType();
	private DisplayImageOptions displayOptions;
	Gson gson=new Gson();
	SupportCommentAdapter commentAdapter;
	ArrayList<CommentItem> comments;
	/**
	 * Page of comments to request; 1 on a fresh load and raised by one for each load-more.
	 */
	int pageNo=1;
	/**
	 * onRefresh fetches the next page only while this is true.
	 */
	boolean hasMore=false;
	/**
	 * Server copy of the post; null until onDetailLoaded, and praise, collect and the consult
	 * popup do nothing while it is null.
	 */
	SupportDetail detail;
	/**
	 * Post id from the intent extra "id", sent as "tid" with every request.
	 */
	private String detailId;

	AlertDialog dialog;
	// style the login dialog only the first time it is shown
	boolean firstShow=true;
	/**
	 * Passed to the consult popup opened from click.
	 */
	Handler handler=new ConsultHandler(this);
	private ImageView headImage;
	private TextView nameText;
	private TextView dateText;
	private TextView toConsult;
	private TextView contentTitle;
	private QYTextView showContent;
	private ImageButton shareButton;
	private ImageButton praiseButton;
	private ImageButton collectButton;
	private ImageButton textTopButton;
	PullToRefreshListView listView;
	/**
	 * Item passed in by the caller when tag is 1; its praise and collect flags are kept in step
	 * with detail so the caller can refresh its row on return.
	 */
	private SupportItem intentData;
	private ImageView bottomImage;
	private EditText inputEditText;
	private Button issueButton;
	private ImageLoader imageLoader;
	/**
	 * true shows the body at three lines; the text_top button toggles it.
	 */
	private boolean textCollapsed=true;

	private void initViews(){
		imageLoader=ImageLoader.getInstance();
		displayOptions=BitmapUtil.createOptions(360);
		comments=new ArrayList<CommentItem>();
		headImage=(ImageView)findViewById(R.id.image);
		headImage.setOnClickListener(this);
		nameText=(TextView)findViewById(R.id.name);
		dateText=(TextView)findViewById(R.id.date);
		toConsult=(TextView)findViewById(R.id.to_consult);
		contentTitle=(TextView)findViewById(R.id.content_title);
		showContent=(QYTextView)findViewById(R.id.show_content);
		shareButton=(ImageButton)findViewById(R.id.shared);
		praiseButton=(ImageButton)findViewById(R.id.point_zhan);
		collectButton=(ImageButton)findViewById(R.id.colletion);
		textTopButton=(ImageButton)findViewById(R.id.text_top);
		initListView();

		bottomImage=(ImageView)findViewById(R.id.bottom_image);
		inputEditText=(EditText)findViewById(R.id.input_bottom);
		issueButton=(Button)findViewById(R.id.issue_bottom);

		toConsult.setOnClickListener(this);
		textTopButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		issueButton.setOnClickListener(this);
		// Intent data must be read before the two requests, because both send detailId as "tid".
		loadIntentData();
		loadDetail();
		loadComments();
	}

	/*
	 * 初始化数据
	 */
	private void loadIntentData() {
		detailId=getIntent().getStringExtra("id");
		int tag=getIntent().getIntExtra("tag",0);
		// tag 1 means the caller passed the list item, so the header can be filled before the
		// detail request returns.
		if(tag==1)
		{
			intentData=(SupportItem)getIntent().getSerializableExtra("data");

			imageLoader.displayImage(intentData.uheadpic, headImage, displayOptions);
			nameText.setText(intentData.uname);
			dateText.setText(intentData.createTime);
			showContent.setText(Html.fromHtml(intentData.content, null, null));
			updateCollectIcon();
		}
		// The bottom bar shows the current user's avatar only when a session exists;
		// onActivityResult repeats this after a login.
		if(App.getApp().isLoggedIn()){
			imageLoader.displayImage(PlamApp.getInstance().loadUser().headpic, bottomImage,displayOptions);
		}
	}

	/**
	 * Picks one of two icons depending on whether praise_id is set; does nothing before the detail
	 * has loaded.
	 */
	private void updatePraiseIcon() {
		if(detail!=null)
		{
			if(detail.praise_id==null)
			{
				praiseButton.setImageResource(R.drawable.qy_font_zhan);
			}
			else{
				praiseButton.setImageResource(R.drawable.qy_zhan);
			}
		}
	}

	/**
	 * Picks one of two icons depending on whether ucid is set; does nothing before the detail has
	 * loaded.
	 */
	private void updateCollectIcon() {
		if(detail!=null)
		{
			if(detail.ucid==null)
			{
				collectButton.setImageResource(R.drawable.qy_font_xing);
			}
			else{
				collectButton.setImageResource(R.drawable.qy_xing1);
			}
		}
	}

	private void initListView() {
		listView=(PullToRefreshListView)findViewById(R.id.show_list);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// The arguments false, true select only the bottom loading layout, so these labels apply
		// to the load-more footer and leave the header untouched.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		// Pull gestures are disabled; further pages come through the load-more footer, which
		// reaches onRefresh with the footer shown.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.onRefreshComplete();
		listView.setEmptyText("暂无回复");
	}



	@Override
	public void click(View v) {
		switch(v.getId())
		{
		case R.id.image:
			// Tapping the author's avatar switches the reply target back to the post author.
			replyTarget=null;
			updateHint();
			break;
		case R.id.to_consult:
			if (!App.getApp().isLoggedIn()) {// 检查登录
				showLoginDialog();
			} else if(detail!=null) {
				// Does nothing until the detail has loaded.
				String admin=detail.uname;
				// When the author name is missing, the literal text "null" is shown and
				// highlighted.
				if(admin==null)
					admin="null";
				PlamPopupwindow.show(this, BitmapUtil.highlightText(this, "是否给"+admin+"留言？", new String[]{admin}, 2), handler, 4, 0);
			}
			break;
		case R.id.shared:
			clickRight(v);
			break;
		case R.id.point_zhan:
			if (!App.getApp().isLoggedIn()) {// 检查登录
				showLoginDialog();
			} else {
				praise();
			}
			break;
		case R.id.colletion:
			if (!App.getApp().isLoggedIn()) {// 检查登录
				showLoginDialog();
			} else {
				collect();
			}
			break;
		case R.id.text_top:
			// Collapsed shows three lines; expanded uses 10000 as an effectively unlimited line
			// count.
			textCollapsed=!textCollapsed;
			if(textCollapsed)
			{
				showContent.setMaxLines(3);
				showContent.invalidate();
				textTopButton.setImageResource(R.drawable.qy_top_text);
			}
			else{
				showContent.setMaxLines(10000);
				showContent.invalidate();
				textTopButton.setImageResource(R.drawable.qy_bottom_text);
			}
			break;
		case R.id.issue_bottom:
			if (!App.getApp().isLoggedIn()) {// 检查登录
				showLoginDialog();
			} else {
				sendComment();
			}
			break;
		}
	}

	private void collect() {
		// Like praise, this returns quietly if the detail has not loaded yet.
		if(detail==null)
			return;
		showLoadingDialog();
		ArrayList<KeyValuePair> pairs=new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("type","COLLECT_0"));
		pairs.add(new KeyValuePair("tid",detailId));
		// The chosen name is passed to PraiseTask and selects the branch in onActionResult; when
		// ucid is set the request becomes a cancel and also carries "cancel" with the post id.
		String action;
		if(detail.ucid!=null)
			action="取消收藏";
		else
			action="收藏";
		if(action.equals("取消收藏"))
			pairs.add(new KeyValuePair("cancel",detailId));
		PraiseTask task=new PraiseTask(this, pairs, "https://api.service.example:9443/u/support/collect", this, action);
		task.execute();
	}

	private void praise() {
		// Returns quietly if the detail has not loaded yet.
		if(detail==null)
			return;
		showLoadingDialog();
		ArrayList<KeyValuePair> pairs=new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("type","PRAISE_0"));
		pairs.add(new KeyValuePair("tid",detailId));
		// An existing praise_id turns the request into an un-praise; the same "点赞" name is used
		// both ways, and onActionResult flips the flag from its current value.
		if(detail.praise_id!=null)
			pairs.add(new KeyValuePair("cancel",detailId));
		PraiseTask task=new PraiseTask(this, pairs, "https://api.service.example:9443/u/support/praise", this, "点赞");
		task.execute();
	}

	@Override
	public void clickLeft(View v) {
		// Sends intentData and its original list position back so the caller can update that row;
		// with no intentData the activity finishes without setting a result.
		final Intent intent=getIntent();
		if(intentData!=null)
		{
			Bundle b=new Bundle();
			b.putInt("position",intent.getIntExtra("position", -1));
			b.putSerializable("data", intentData);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void clickRight(View v) {
		// Sharing needs the title from intentData, so a post opened without it (tag not 1) cannot
		// be shared.
		if(intentData==null)
			App.showToast("数据暂未初始化");
		else
			share(intentData.title, "http://m.service.example/support/"+detailId);
	}

	private void loadDetail()
	{
		showLoadingDialog();
		ArrayList<KeyValuePair> pairs=new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("tid",detailId));
		DetailLoadTask task=new DetailLoadTask(pairs, "https://api.service.example:9443/support/detail", this);
		task.execute();
	}

	private void loadComments(){
		// Requests page pageNo of this post's comments; the loading dialog is closed by the
		// callbacks.
		showLoadingDialog();
		ArrayList<KeyValuePair> pairs=new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("tid",detailId));
		pairs.add(new KeyValuePair("fid","1"));
		pairs.add(new KeyValuePair("pageNo",String.valueOf(pageNo)));
		CommentListTask task=new CommentListTask(this,pairs,"https://api.service.example:9443/support/comment/list");
		task.execute();
	}

	void showLoginDialog() {
		// Built once and reused on later calls.
		if(dialog==null)
		{
			dialog=new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage("你暂未登录!\n确认登录系统？")
					.setPositiveButton("确认", new LoginDialogListener(this)).setNeutralButton("取消", null).create();
		}
		dialog.show();
		if(firstShow)
		{
			DialogUtils.adjustDialog(dialog);
			firstShow=false;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A footer refresh is load-more: with hasMore, pageNo 2 becomes 3, and without it nothing
		// is requested. Any other refresh stamps the current time and reloads from page 1.
		if(refreshView.isFooterShown())
		{
			if(hasMore)
			{
				pageNo=pageNo+1;
				loadComments();
			}
		}
		else
		{
			String label = DateUtils.formatDateTime(App.getApp(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			pageNo=1;
			loadComments();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is one past the row's index in comments, so a click at position 1
		// replies to comments.get(0).
		replyTarget=comments.get(position-1);
		updateHint();
	}

	/**
	 * A null replyTarget means the comment answers the post author; before the detail has loaded
	 * the hint names nobody.
	 */
	private void updateHint() {
		if(replyTarget==null)
			inputEditText.setHint("回复"+(detail!=null&&detail.uname!=null?detail.uname:"")+"..");
		else
			inputEditText.setHint("回复"+replyTarget.uname+"..");
	}



	@Override
	public <T> void onActionResult(ActionResult<T> t,String actionName) {
		// Branches on the action name given to the task; the flags are set locally to "1" or null
		// rather than read from the result.
		if(actionName.equals("取消收藏"))
		{
			if(intentData!=null)
				intentData.ucid=null;
			detail.ucid=null;
			updateCollectIcon();
		}
		else if(actionName.equals("收藏"))
		{
			if(intentData!=null)
				intentData.ucid="1";
			detail.ucid="1";
			updateCollectIcon();
		}
		else if(actionName.equals("点赞"))
		{
			// Praise toggles from the current value: a set praise_id becomes null, and a null one
			// becomes "1".
			if(detail.praise_id!=null)
			{
				if(intentData!=null)

					intentData.praise_id=null;
				detail.praise_id=null;
			}
			else
			{
				if(intentData!=null)
					intentData.praise_id="1";
				detail.praise_id="1";
			}
			updatePraiseIcon();
		}
		else if(actionName.equals("回评"))
		{
			// A sent comment is added at the top of the list without a reload; it is built from
			// the stored user and the input text, which is read before the field is cleared, and
			// aname is set only when replying to a named commenter.
			CommentItem item=new CommentItem();
			item.uheadpic=PlamApp.getInstance().loadUser().headpic;
			item.uid=PlamApp.getInstance().loadUser().id;
			item.uname=PlamApp.getInstance().loadUser().name;
			if(replyTarget!=null&&replyTarget.uname!=null)
				item.aname=replyTarget.uname;
			item.content=inputEditText.getText().toString().trim();
			inputEditText.setText("");
			item.rid="0";
			comments.add(0, item);
			commentAdapter.notifyDataSetChanged();
			listView.setShowIndicator(comments.size()>0);
			listView.onRefreshComplete();
		}
		// Every action result closes the loading dialog, including names no branch matches.
		dismissLoadingDialog();
	}


	/**
	 * Comment being replied to; null means the reply goes to the post author.
	 */
	private CommentItem replyTarget=null;
	@Override
	public void onError() {
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(String message) {
		dismissLoadingDialog();
	}

	@Override
	public void onDetailLoaded(SupportDetail detail) {
		// Only praise_id is copied into intentData here; the collection icon is read from detail.
		if(intentData!=null)
			intentData.praise_id=detail.praise_id;
		this.detail=detail;
		updatePraiseIcon();
		imageLoader.displayImage(this.detail.uheadpic, headImage, displayOptions);
		nameText.setText(this.detail.uname);
		dateText.setText(this.detail.createTime);
		updateCollectIcon();
		contentTitle.setText(detail.title);
		// The body goes through formatContent before HTML rendering, while the intent-data path
		// renders content as given.
		String content=BitmapUtil.formatContent(detail.content);
		showContent.setText(Html.fromHtml(content, null, null));
		dismissLoadingDialog();
	}

	public void sendComment(){
		// The loading dialog is shown before validation, so each rejection path below must dismiss
		// it.
		showLoadingDialog();
		String content=inputEditText.getText().toString().trim();
		if(content.equals(""))
		{
			App.showToast("评论内容不能为空");
			dismissLoadingDialog();
		}
		else
		{
			ArrayList<KeyValuePair> pairs=new ArrayList<KeyValuePair>();
			pairs.add(new KeyValuePair("content",content));
			pairs.add(new KeyValuePair("tid",detailId));
			// "aid" names the commenter being answered; with no target, no "aid" is sent.
			if(replyTarget!=null){
				pairs.add(new KeyValuePair("aid",replyTarget.uid));
			}
			// A reply to one's own comment is refused locally, by comparing user ids.
			if(replyTarget!=null&&replyTarget.uid.equals(PlamApp.getInstance().loadUser().id))
			{
				App.showToast("不能自己回复自己哟！");
				dismissLoadingDialog();
			}
			else{
				AppointmentTask task=new AppointmentTask(this, pairs, "https://api.service.example:9443/support/comment/pub", this, "回评");
				task.execute();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the login screen; on success, other screens are told through the
		// loginBack broadcast and the bottom avatar is loaded.
		if(requestCode==0&&resultCode==RESULT_OK)
		{
			sendBroadcast(new Intent(BroadcastActions.loginBack));
			App.showToast("登录成功");
			if(App.getApp().isLoggedIn()){
				imageLoader.displayImage(PlamApp.getInstance().loadUser().headpic, bottomImage,displayOptions);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qyanswer_expert_detail);
		setTitle("专家分析");
		// The right header button becomes the share button, handled by clickRight.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.qy_share);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the header back button in clickLeft.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Intent intent=getIntent();
			if(intentData==null)
				finish();
			else
			{
				Bundle b=new Bundle();
				b.putInt("position",intent.getIntExtra("position", -1));
				b.putSerializable("data", intentData);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
