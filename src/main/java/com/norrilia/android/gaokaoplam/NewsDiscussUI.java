/*
 * Pages through the comments of one news item, named by the "nid" extra, in a pull-to-refresh
 * expandable list. A delayed handler message starts the first ProgressTask. Pulling down reloads
 * page 1, and pulling up loads the next page while hasMore is set, with the shared params list
 * carrying the page number. Comment rows call back into onClick to open the author's profile, like
 * a comment through GreatTask, reply, or delete through DeleteTask after a confirm dialog. Any
 * return from DiscussAddUI reloads page 1.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.norrilia.android.plam.adapter.CommentAdapter;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.Comment;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsDiscussUI extends BaseUI implements DialogInterface.OnClickListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener<ExpandableListView> {

	CommentAdapter adapter;
	PullToRefreshExpandableListView listView;
	AlertDialog deleteDialog;
	/**
	 * Gson type for a comment list wrapped in AjaxResult; it is static because it depends on no
	 * instance.
	 */
	static Type commentListType = new TypeToken<AjaxResult<List<Comment>>>() {
	}.getType();
	/**
	 * Set after each load: true when the last page came back with 10 or more comments, which
	 * matches the size sent.
	 */
	boolean hasMore = false;
	int page = 1, expandedPage = 1, pageSize = 8;
	Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_news_discuss);
		setTitle("新闻交流区");
		subRightButton.setText("发布");
		subRightButton.setVisibility(View.VISIBLE);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setOnGroupClickListener(this);
		listView.getRefreshableView().setOnChildClickListener(this);
		listView.getRefreshableView()
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {

					}
				});
		listView.onRefreshComplete();
		listView.setEmptyText("暂无评论,点击右上角发布一条吧！");
		adapter = new CommentAdapter(this);
		adapter.setClickListener(this);
		listView.getRefreshableView().setAdapter(adapter);
		// ProgressTask sends the current page; a pull-up asks for the next one.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Order matters: ProgressTask overwrites the value of element 0, so the page pair must be
		// added first; the size of 10 matches the full-page test in onPostExecute.
		params.add(new KeyValuePair("page", String.valueOf(page)));
		params.add(new KeyValuePair("size", "10"));
		params.add(new KeyValuePair("nid", getIntent()
				.getStringExtra("nid")));
		// The first load is posted 360 ms later through the handler's message 1 instead of running
		// here.
		handler.sendEmptyMessageDelayed(1, 360);
	}

	List<KeyValuePair> params = new ArrayList<KeyValuePair>();

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// The adapter toggles its own state first; if the list already shows the group expanded,
		// returning false lets the list collapse it, and otherwise the click is consumed and
		// expandedPage resets to 1.
		adapter.toggleGroup(groupPosition);
		boolean isExpanded = listView.getRefreshableView()
				.isGroupExpanded(groupPosition);
		if (isExpanded) {
			return false;
		}
		expandedPage = 1;
		return true;

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		App.showToast("onChildClick");
		return true;
	}

	Comment selectedComment;

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// When pulling up, a new page is requested only while hasMore is set; otherwise the
		// footer just closes after 600 ms.
		if (refreshView.isFooterShown()) {// 上拉加载更多
			if (hasMore) {
				page++;
				showProgress();
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 600L);
			}
		} else {// 下拉刷新
			// A pull-down stamps the header with the current date and time, then page resets to 1
			// and the first page is fetched again.
			String label = DateUtils.formatDateTime(App.getApp(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			page = 1;
			showProgress();
		}
	}

	@Override
	public void clickRight(View v) {
		startActivityForResult(
				new Intent(this, DiscussAddUI.class).putExtras(getIntent()),
				1);
	}

	/**
	 * Message 1 is the only one handled, and it just starts a load.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showProgress();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void showProgress() {
		new ProgressTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity reloads page 1, whatever the result code.
		page = 1;
		showProgress();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {// 删除回复
		new DeleteTask().execute(selectedComment.id);
		dialog.cancel();
		selectedComment = null;
	}

	long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A click less than 360 ms after the last accepted one is dropped, and only accepted
		// clicks move lastClickTime.
		long current = System.currentTimeMillis();
		if (current - lastClickTime < 360)
			return;
		lastClickTime = current;
		switch (v.getId()) {
		case R.id.btn_more:
			// The more button's tag holds the group index; the other row views carry their Comment
			// as the tag.
			Integer index = (Integer) v.getTag();
			adapter.toggleGroup(index);
			break;
		case R.id.comm_pic:// 联系人资料
		case R.id.comm_title:
			Comment comm = (Comment) v.getTag();
			Contact contact = new Contact();
			// Opens the author's profile with a Contact that carries only the uid and manager "0".
			contact.manager = "0";
			contact.uid = comm.uid;
			startActivity(new Intent(this, ConctactFriendInfoUI.class)
					.putExtra("item.data", contact));
			break;
		case R.id.btn_great:
			new GreatTask(v).execute();
			break;
		case R.id.comm_sp:
			Comment mainTopic = (Comment) v.getTag();
			// A reply opens DiscussAddUI with the topic comment, the reply flag and this screen's
			// extras, so the nid travels along.
			startActivityForResult(new Intent(this, DiscussAddUI.class)
					.putExtra("item.topic.data", mainTopic)
					.putExtra("reply", true).putExtras(getIntent()), 1);
			break;
		case R.id.btn_del:
			selectedComment = (Comment) v.getTag();

			// The dialog is built once and reused; each show acts on whatever comment was stored
			// in selectedComment just before.
			if (deleteDialog == null) {
				deleteDialog = new AlertDialog.Builder(this).setTitle("系统提示")
						.setMessage("确认删除该评论?")
						.setNegativeButton("确认", this)
						.setPositiveButton("取消", null).create();
			}
			deleteDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes one comment by id with the stored user id and secKey; id is kept so onPostExecute
	 * can remove that row from the adapter without reloading.
	 */
	class DeleteTask extends AsyncTask<String, Integer, String> {
		String id;

		@Override
		protected String doInBackground(String... ids) {
			id = ids[0];
			return HttpUtil.fetch(
					getString(R.string.url_comment_delete), Arrays.asList(
					new KeyValuePair("id", ids[0]),
					new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")),
					new KeyValuePair("sec", PlamApp.getInstance().getPreference("user.secKey"))));
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				AjaxResult ajaxResult = gson.fromJson(result, AjaxResult.class);
				if (ajaxResult.success) {
					App.showToast("删除成功");
					adapter.removeProject(id);
				} else {
					// A refusal shows the server's own message.
					App.showToast(ajaxResult.msg);
				}
			} else {
				App.showToast(getString(R.string.comment_failed));
			}

		};
	}

	static Type replyListType = new TypeToken<AjaxResult<List<FirstReply>>>() {
	}.getType();

	class ProgressTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... args) {
			// Runs off the UI thread and writes the current page into the shared params before
			// sending; with page 3, the request asks for page 3 with size 10.
			params.get(0).setValue(String.valueOf(page));
			return HttpUtil.fetch(getString(R.string.url_comment_list), params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the header or footer before the result is handled, whether or not the request
			// succeeded.
			listView.onRefreshComplete();
			if (result != null) {
				AjaxResult<List<Comment>> ajaxResult = gson.fromJson(result, commentListType);
				List<Comment> comments = ajaxResult.json;
				// A full page means there may be another one to load.
				hasMore = comments != null && comments.size() >= 10;
				// On success, page 1 replaces the adapter's data and later pages append to it; a
				// failed request leaves hasMore as it was.
				if (adapter != null) {
					if (page <= 1) {
						adapter.setData(comments);
					} else {
						adapter.addData(comments);
					}
				}

			} else {
				App.showToast(getString(R.string.comment_failed));
			}
		};

	}

	/**
	 * Likes the comment held in the view's tag; on success the comment is marked as liked, and the
	 * view shows the comment's existing great value and switches to the highlighted background.
	 */
	class GreatTask extends AsyncTask<String, Integer, String> {
		View v;

		public GreatTask(View v) {
			this.v = v;
		}

		@Override
		protected String doInBackground(String... params) {
			Comment comment = (Comment) v.getTag();
			return HttpUtil.fetch(getString(R.string.url_comment_great), Arrays.asList(new KeyValuePair("id",comment.id), new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")),
					 new KeyValuePair("sec", PlamApp.getInstance().getPreference("user.secKey"))));
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				AjaxResult ajaxResult = gson.fromJson(result, AjaxResult.class);
				if(ajaxResult.success){
					TextView tStar = (TextView) v;
					Comment comment = (Comment) v.getTag();
					comment.has = true;
					tStar.setText(comment.great);
					tStar.setBackgroundResource(R.drawable.shape_reply_star_high);
				}
			} else {
				App.showToast(getString(R.string.comment_failed));
			}
		}
	}
}
