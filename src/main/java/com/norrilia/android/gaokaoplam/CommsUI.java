/*
 * Shows the discussion topics for one school in a pull-to-refresh expandable list, where each
 * group is a Comment and its children are replies. Paging lives in page and hasMore: pulling down
 * resets page to 1, pulling up advances it only while hasMore is set, and every reload goes
 * through showProgress, which starts a LoadCommentsTask. Expanding a group or tapping its more
 * button starts a LoadRepliesTask for that topic. Row buttons report to onClick(View) through the
 * adapter with a 360 ms debounce, and deleting goes through one shared dialog and the
 * pendingDelete field.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.norrilia.android.plam.adapter.CommentAdapter;
import com.norrilia.android.plam.bean.Comment;
import com.norrilia.android.plam.bean.SchoolItem2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.zx.andorid.chat.model.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommsUI extends BaseUI implements DialogInterface.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>{
	PullToRefreshExpandableListView listView;
	CommentAdapter adapter;
	/**
	 * Read only in onRefresh: a pull-up fetches the next page while this is true, otherwise no
	 * request is made.
	 */
	boolean hasMore = false;
	/**
	 * One-based page number; a pull-down and any activity result reset it to 1, and a pull-up
	 * increments it.
	 */
	int page = 1;
	AlertDialog dialog;
	/**
	 * Topic chosen by the delete button, held until the confirm callback reads its tid and clears
	 * it.
	 */
	Comment pendingDelete;
	/**
	 * Gson needs these Type tokens to parse JSON into generic lists, which a plain Class cannot
	 * describe.
	 */
	static Type replyListType = new ReplyListToken().getType();
	static Type commentListType = new CommentListToken().getType();
	int groupPage = 1;
	int pageSize = 8;
	protected Handler handler =  new UiHandler(this);
	List<KeyValuePair> params = new ArrayList<KeyValuePair>();
	/**
	 * Time of the last accepted click, used to drop clicks that arrive within 360 ms of it.
	 */
	long lastClickTime = 0l;
	Gson gson = new Gson();
	/**
	 * Reloads from the first page after any result, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page = 1;
		showProgress();
	}

	@Override
	public void clickRight(View v) {
		// Forwards every extra of this screen, sid included, to the compose screen; request code 1
		// brings control back to onActivityResult.
		startActivityForResult(new Intent(this,TopicAddUI.class).putExtras(getIntent()),1);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// isFooterShown() picks the pull direction: true means a pull-up asking for more, false means a
		// pull-down refresh.
		if(refreshView.isFooterShown()){
			if(hasMore){
				page++;
				showProgress();
			}else{
				// Nothing left to load, so no request is made; the runnable is only posted 600 ms
				// later.
				handler.postDelayed(new CommsRefreshCompleteRunnable(this), 600);
			}
		}else{
			String label = DateUtils.formatDateTime(App.getContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// The arguments (true, false) address the header loading layout only, so the timestamp
			// shows on the pull-down side.
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_comms);
		setTitle("交流区");
		subRightButton.setText("发布");
		subRightButton.setVisibility(View.VISIBLE);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.listView);
		// 上下拉时监听
		listView.setOnRefreshListener(CommsUI.this);
		
		// 展开监听
		listView.getRefreshableView().setOnGroupClickListener(this);
		listView.getRefreshableView().setOnChildClickListener(this);
		listView.getRefreshableView().setOnGroupExpandListener(new GroupExpandListener(this));
		listView.onRefreshComplete();
		listView.setEmptyText("该校暂无交流,点击右上角发布一条吧！");
		adapter = new CommentAdapter( this);
		// Row buttons built by the adapter send their clicks to onClick(View) below.
		adapter.setClickListener(this);
		listView.getRefreshableView().setAdapter(adapter);
		// Three entries in fixed order page, size, sid; sid comes from the launching intent.
		params.add(new KeyValuePair("page","" + page));
		params.add(new KeyValuePair("size","" + 10));
		params.add(new KeyValuePair("sid",getIntent().getStringExtra("sid")));
		// Queues messages 1 and 2 on UiHandler at 360 ms and 600 ms; what they trigger is decided
		// in that handler.
		handler.sendEmptyMessageDelayed(1, 360);
		handler.sendEmptyMessageDelayed(2, 600);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		long now = System.currentTimeMillis();
		// Example: after a click accepted at 1000 ms, one at 1200 ms is dropped (200 < 360), while
		// one at 1400 ms passes (400 >= 360) and becomes the new reference.
		if ((now - lastClickTime) >= 360) {
			lastClickTime = now;
		switch (v.getId()) {
		// 加载回复
		case R.id.btn_more:
			{
				// The more button carries the group position as an Integer tag, while the reply,
				// avatar, title and delete views carry the Comment itself.
				Integer position = (Integer)v.getTag();
				Comment topic = adapter.getGroup(position);
				new LoadRepliesTask(this,topic,position).execute();
			}
			break;
			// 回复
		case R.id.comm_sp:
			{
				Comment topic = (Comment) v.getTag();
				startActivityForResult( new Intent(this,TopicAddUI.class).putExtra("item.topic.data", topic).putExtra("reply", true).putExtras(getIntent()),1);
			}
			break;
			// 用户头像和标题
		case R.id.comm_pic:
		case R.id.comm_title:
			{
				Comment topic = (Comment) v.getTag();
		          
		          // Only uid and manager are filled, and ConctactFriendInfoUI uses uid as the
		          // profile id when no group flag is passed.
		          Contact contact = new Contact() ;
		          contact.manager = "0";
		          contact.uid = topic.uid ;

		          Intent intent = new Intent(this, ConctactFriendInfoUI.class);
		          intent.putExtra("item.data", contact);
		          startActivity(intent);
		    	}
				break;
			// 点赞
		case R.id.btn_great:
			{
				new LikeCommentTask(this,v).execute();
			}
			break;
		case R.id.btn_del:
			{
				pendingDelete = (Comment) v.getTag();
				if (dialog == null) {
					// Built once and reused; the confirm label sits on the negative button, the
					// only one with a listener, so onClick(DialogInterface) runs only on confirm.
					dialog = new AlertDialog.Builder(this).setTitle("系统提示")
							.setMessage("确认删除该评论?").setNegativeButton("确认", this)
							.setPositiveButton("取消",null).create();
				}
	
				dialog.show();
			}
			break;
		default:
			break;
		}
		}
	}

	// 确认删除时回调此方法
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is not checked, since the cancel button has no listener.
		new DeleteCommentTask(this).execute(pendingDelete.tid );
		dialog.cancel();
		pendingDelete = null;
	}

	@Override
	public void showProgress() {
		// Starts a new task on each call; nothing here checks for one already running.
		new LoadCommentsTask(this).execute();
	}
	
	@Override
	public boolean onChildClick(final ExpandableListView parent, View v,
			final int groupPosition, final int childPosition, long id) {
 
		// Consumes the click by returning true and only shows the child's text as a toast.
		App.showToast(this.adapter.getChild(groupPosition, childPosition).toString());
		return true;
	}
	
	// 展开收缩
	@Override
	public boolean onGroupClick(final ExpandableListView parent, View v,
			final  int groupPosition, long id) {
		// 未展开时先加载回复
	    Comment topic = this.adapter.getGroup(groupPosition);
		// Returning true consumes the click, so the list does not expand the group itself: a
		// collapsed group returns true after starting the reply load, and an expanded one returns
		// false so the list collapses it normally.
		final boolean shouldExpand = !listView.getRefreshableView().isGroupExpanded(groupPosition);
		if (shouldExpand) {
			groupPage = 1;
			new LoadRepliesTask(this,topic,groupPosition).execute();
		}
		return	shouldExpand;
	}
	
	void bindSchoolInfo(){
		ImageView icon = (ImageView) findViewById(R.id.icon);
		TextView name = (TextView) findViewById(R.id.name);
		TextView times = (TextView) findViewById(R.id.times);
		TextView location = (TextView) findViewById(R.id.location);
		View ppoint = findViewById(R.id.ppoint);
		View t985 = findViewById(R.id.t985);
		View t211 = findViewById(R.id.t211);
		
		// Reads the school passed under item.school.data by the launching screen.
		SchoolItem2 school = (SchoolItem2)getIntent().getSerializableExtra("item.school.data");
		if(school.getIcon() == null)
			icon.setImageResource(R.drawable.logo_gray_large);
		else
			ImageLoader.getInstance().displayImage(school.getIcon(), icon);
		name.setText(school.getName());
		// Batch codes 1 to 4 become display names and any other value is shown as is; for example
		// "2" gives 批次:本二.
		String batch = school.times;
		if(school.times == null)
			times.setText("批次：");
		else{
			if("1".equals(batch)){
				batch = "本一";
			}else if("2".equals(batch)){
				batch = "本二";
			}else if("3".equals(batch)){
				batch = "本三";
			}else if("4".equals(batch)){
				batch = "专科";
			}
			times.setText(String.format("批次:%1$s", batch));
		}
		location.setText(String.format("地区:%1$s", school.getLocation()));
		// Each badge shows only when its flag is "0"; INVISIBLE keeps its space so the row does
		// not shift.
		t211.setVisibility("0".equals(school.getT211())?View.VISIBLE:View.INVISIBLE);
		t985.setVisibility("0".equals(school.getT985())?View.VISIBLE:View.INVISIBLE);
		ppoint.setVisibility(View.INVISIBLE);
	}
}
