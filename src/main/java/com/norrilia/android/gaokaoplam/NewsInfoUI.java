/*
 * Shows one news item, passed as the "news.data" extra, as HTML in a WebView with its first
 * comments below. ProgressTask loads the item's details and collection state. ReloadTask fetches
 * the comment list on every resume and after a confirmed post. NewsCollectTask toggles the
 * collection through the right-hand button, whose tag serves as the collected flag. Comment rows
 * lead to a profile, a like, a reply, or a delete after a confirm dialog, and btn_show_commons
 * opens NewsDiscussUI for the full list.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norrilia.android.plam.adapter.CommentAdapter;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.Comment;
import com.norrilia.android.plam.entity.News;
import com.norrilia.android.plam.view.CustomExpandableListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.chat.model.Contact;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsInfoUI extends BaseUI implements DialogInterface.OnClickListener,ViewPager.OnPageChangeListener,
ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener
{

	CirclePageIndicator indicator;
	ViewPager viewPager;
	WebView webView;

	News news;
	CustomExpandableListView expandableList;
	CommentAdapter adapter;
	PendingTask pendingTask;
	AlertDialog dialog;
	Comment selectedComment;//当前选中、待删除的评论
	
	PlamApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=PlamApp.getInstance();
		setContentView(R.layout.ui_news_info);
		viewPager = (ViewPager)findViewById(R.id.vpager);
		indicator = (CirclePageIndicator)findViewById(R.id.indircator);
		webView = (WebView)findViewById(R.id.school_info_wv);
		indicator.setOnPageChangeListener(this);
		expandableList = (CustomExpandableListView)findViewById(R.id.listView);
		expandableList.setOnGroupClickListener(this);
		
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		adapter = new CommentAdapter(this);
		adapter.setClickListener(this);
		expandableList.setAdapter(adapter);
		// The params list holds page 1, size 3 and the news id; ReloadTask passes it along with
		// its own query string.
		params.add(new KeyValuePair("page","1"));
		params.add(new KeyValuePair("size","3"));
		// The extra must hold a News, since its newsId is read at once; ProgressTask later
		// replaces this object with the server's copy.
		news = (News)getIntent().getSerializableExtra("news.data");
		params.add(new KeyValuePair("nid",news.newsId));
		setTitle(news.title);
		new ProgressTask().execute(new String[]{news.newsId});
		rightButton.setVisibility(View.VISIBLE);
		// A null tag means not collected; NewsCollectTask and ProgressTask set a non-null tag and
		// the filled icon once the item is collected.
		rightButton.setTag(null);
		rightButton.setImageResource(R.drawable.icon_collect);
		findViewById(R.id.btn_right2).setVisibility(View.GONE);
		findViewById(R.id.btn_show_commons).setOnClickListener(this);//查看评论列表
		findViewById(R.id.btn_go_pub).setOnClickListener(this);
		// ProgressTask calls displayViewWithTitle on this container as soon as any reply arrives.
		contentContainer = new ContentContainer(this, findViewById(R.id.news_content), (TextView) findViewById(R.id.tv_content_tip));
	}

	ContentContainer contentContainer;
	
	
	/**
	 * Needs a logged-in user; the current tag picks the endpoint, with the cancel variant used
	 * when the item is already marked collected. The tag itself changes only after the server
	 * reports success.
	 */
	public void collectNews(){
		if(app.isLoggedIn()){
			if(rightButton.getTag() == null){
				new NewsCollectTask().execute(new String[]{"https://api.newsportal.example:9443/news/collect"});
			}else
				new NewsCollectTask().execute(new String[]{"https://api.newsportal.example:9443/news/collect?&cancel=true"});
		}else
			PlamApp.showToast("请登录或重试");
	}
	
	public void reloadComments(){
		// Collapses every expanded group before the reload, so the list holds only closed groups
		// when the new data arrives.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {  
	        if(expandableList.isGroupExpanded(i))
	        	expandableList.collapseGroup(i);  
	    } 
		new ReloadTask().execute();
	}
	@Override
	public void clickRight(View v) {
		collectNews();
	}
	/**
	 * Message 1 scrolls the list on by 100 positions, and only when page is above 1.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (page > 1) {
					expandableList.smoothScrollByOffset(100);
				}
				break;

			default:
				break;
			}
			
		}
	};
	List<KeyValuePair> params = new ArrayList<KeyValuePair>();
	/**
	 * Stays 1 in this class's code; ReloadTask and the handler test it to choose between replace
	 * and append, and whether to scroll.
	 */
	int page = 1;
	

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed post triggers a reload.
		if(RESULT_OK == resultCode){
			reloadComments();
		}
	}
	
	@Override
	protected void onResume() {
		// Called on every resume, the first one included, so the comments load at start without a
		// separate request in onCreate.
		super.onResume();
		reloadComments();
	}
	/**
	 * serializeNulls affects only writing JSON; when parsing replies, this Gson behaves like a
	 * default instance.
	 */
	Gson gson = new GsonBuilder().serializeNulls().create();
	Type type = new TypeToken<AjaxResult<News>>(){}.getType();
	
	static Type newsType = new TypeToken<AjaxResult<List<News>>>(){}.getType();
	static Type commentType = new TypeToken<AjaxResult<List<Comment>>>(){}.getType();
	class NewsCollectTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpUtil.fetch(params[0], Arrays.asList(
					new KeyValuePair("nid",news.newsId),
					 new KeyValuePair("uid", app.getPreference("user.id")),
					 new KeyValuePair("sec",app.getPreference("user.secKey"))));
			
		}
		@Override
		protected void onPostExecute(String result) {
			if(isDestroyed())
				return;
			if(result != null){
				// Only the success flag of the reply is read; on success, the tag and the icon
				// flip to the opposite state.
				AjaxResult ar = gson.fromJson(result, type);
				if(ar.success){
					if(rightButton.getTag() == null){
						rightButton.setTag(new Object());
						rightButton.setImageResource(R.drawable.icon_collect2);
					}else{
						rightButton.setTag(null);
						rightButton.setImageResource(R.drawable.icon_collect);
					}
				}
			}
		}
	}
	class ReloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... args) {
			// Builds a query with the URL-encoded user id, secKey and news id, plus page 1 and
			// size 6, and appends it to the comment-list URL; the params list is passed as well.
			String param = null;
			try {
				param = "?uid="+URLEncoder.encode(""+app.getPreference("user.id"),"utf-8");
				param += "&sec="+URLEncoder.encode(""+app.getPreference("user.secKey"),"utf-8");
				param += "&nid="+URLEncoder.encode(news.newsId,"utf-8");
				param += "&page="+URLEncoder.encode("1","utf-8");
				param += "&size="+6;
			} catch (UnsupportedEncodingException e) {
			}
			return HttpUtil.fetch(getString(R.string.url_comment_list)+param, params);
		}
		@Override
		protected void onPostExecute(String result) {
			// A result that arrives after destruction is dropped, and a null reply leaves the
			// current comments in place.
			if(isDestroyed())
				return;
			if(result != null){
				AjaxResult<List<Comment>> ajaxResult = gson.fromJson(result,commentType);
				List<Comment> comments;
				comments = ajaxResult.json;
				if(page <= 1){
					adapter.setData(comments);
				}else{
					adapter.addData(comments);
				}
			}
		}
	}
	class ProgressTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... ids) {
			String param = null;
			try {
				String uid = app.getPreference("user.id");
				String sec = app.getPreference("user.secKey");
				// A blank id or secKey becomes null, and ""+null then sends the text "null"; a
				// missing preference is sent the same way.
				if(uid != null && "".equals(uid.trim()))
					uid = null;
				if(sec != null && "".equals(sec.trim()))
					sec = null;
				param = "?uid="+URLEncoder.encode(""+uid,"utf-8");
				param += "&sec="+URLEncoder.encode(""+sec,"utf-8");
				param += "&nid="+URLEncoder.encode(ids[0],"utf-8");
				
			} catch (UnsupportedEncodingException e) {
			}
			// The query is added to the baseInfo path, with an empty pair list.
			return HttpUtil.fetch(getString(R.string.url_news_info)+"baseInfo"+param, new ArrayList<KeyValuePair>());
		}
		@Override
		protected void onPostExecute(String result) {
			if(isDestroyed())
				return;
			if(result != null){
				contentContainer.displayViewWithTitle();
				AjaxResult<News> ajaxResult = gson.fromJson(result,type);
				News loaded = ajaxResult.json;
				//首先加载顶部webview内容
				if(loaded != null){
					news = loaded;
			        // The body uses the server's html when present; otherwise it builds a heading
			        // from the title and paragraphs from the summary and content, each escaped by
			        // htmlText.
			        StringBuilder htmlData = new StringBuilder("<html>\n");
			        htmlData.append("<body style=\"padding:16px;\">\n");
			        htmlData.append(news.html != null ? news.html : "<h1>"+htmlText(news.title)+"</h1><p>"+htmlText(news.summary)+"</p><p>"+htmlText(news.content)+"</p>");
			        htmlData.append("</body>\n");
			        htmlData.append("</html>\n");
			        // With a null base URL, the string is loaded as is, as UTF-8 text/html.
			        webView.loadDataWithBaseURL(null, htmlData.toString(), "text/html", "UTF-8", null);
					// Only the exact string "true" marks the item collected; otherwise the button
					// keeps the outline icon set in onCreate.
					if("true".equals(news.hasCollect)){
						rightButton.setTag(new Object());
						rightButton.setImageResource(R.drawable.icon_collect2);
					}
				}else{
					// A reply without a news object closes the screen after a toast; a null reply
					// changes nothing.
					App.showToast("没找到该新闻的内容");
					finish();
				}
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		long current = System.currentTimeMillis();
		// Clicks within 600 ms of the last accepted one are ignored.
		if (current - lastClickTime < 600) {
			return;
		}
		lastClickTime = current;
		switch (v.getId()) {
		case R.id.btn_show_commons:
			// The full list screen gets the nid extra plus this screen's own extras, the news
			// object included.
			startActivity(new Intent(this, NewsDiscussUI.class).putExtra("nid", news.newsId).putExtras(getIntent()));
			break;
		case R.id.btn_go_pub:
			startActivityForResult(new Intent(this, DiscussAddUI.class).putExtras(getIntent()),
					1);
			break;
		case R.id.btn_great:
			new GreatTask(v).execute();
			break;
		case R.id.comm_pic:
		case R.id.comm_title:
			Comment comm = (Comment)v.getTag();
			Contact contact = new Contact();
			contact.manager = "0";
			contact.uid = comm.uid;
			startActivity(new Intent(this,ConctactFriendInfoUI.class).putExtra("item.data", contact));
			break;
		case R.id.btn_right2:
			share(news.getTitle(), "http://wx.newsportal.example/gk/www/pnwes/details_htm.do?newsId="+news.newsId);
			break;
		case R.id.comm_sp:
			Comment mainTopic =(Comment) v
					.getTag();
			startActivityForResult(
					new Intent(this, DiscussAddUI.class)
							.putExtra("item.topic.data", mainTopic)
							.putExtra("reply", true).putExtras(getIntent()),
					1);
			break;
		case R.id.btn_del:
				// Stores the row's comment for the confirm dialog; the dialog is created once, and
				// its confirm action goes to onClick(DialogInterface, int).
				selectedComment = (Comment)v.getTag();
				
				if(dialog == null){
					dialog = new AlertDialog.Builder(this)
							.setTitle("系统提示")
							.setMessage("确认删除该评论?")
							.setNegativeButton("确认", this)
							.setPositiveButton("取消", null)
							.create();
				}
				dialog.show();
			break;
		default:
			break;
		}
	}
	long lastClickTime = 0;

	/**
	 * Escapes text for the fallback HTML: a null field becomes the word null, and "a<b" becomes
	 * "a&lt;b".
	 */
	private static String htmlText(String s) {
		return s == null ? "null" : TextUtils.htmlEncode(s);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {//删除回复
		// Starts the delete for the stored comment and clears the selection; the cancel button has
		// no listener.
		new DeleteTask().execute(selectedComment.id);
		dialog.cancel();
		selectedComment = null;
	}
	class DeleteTask extends AsyncTask<String,Integer,String>{
		String id;
		
		@Override
		protected String doInBackground(String... ids) {
			id = ids[0];
			// The user id, secKey and comment id go as path segments after "comment/delete/", not
			// as query pairs.
			return HttpUtil.fetch(getString(R.string.url_school_delete)+"comment/delete/"+
					app.getPreference("user.id")+"/"+app.getPreference("user.secKey")+"/"+ids[0], new ArrayList<KeyValuePair>());
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				AjaxResult ajaxResult = gson.fromJson(result, AjaxResult.class);
				if(ajaxResult.success){
					App.showToast("删除成功");
					adapter.removeProject(id);
				}else{
					App.showToast(ajaxResult.msg);
				}
			}else{
				App.showToast(getString(R.string.comment_failed));
			}
			
		};
	}
	
	
	/**
	 * Likes the comment in the view's tag; on success the comment is marked as liked and the view
	 * shows its great value on the highlighted background, while a refusal shows the server's
	 * message.
	 */
	class GreatTask extends AsyncTask<String,Integer,String>{
		View v;
		public GreatTask(View v) {
			this.v = v;
		}
		@Override
		protected String doInBackground(String... params) {
			Comment comment = (Comment)v.getTag();
			return HttpUtil.fetch(getString(R.string.url_comment_great)
					,Arrays.asList(new KeyValuePair("id",comment.id),
					 new KeyValuePair("uid", app.getPreference("user.id")),
					 new KeyValuePair("sec",app.getPreference("user.secKey"))));
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result != null){
				AjaxResult ajaxResult = gson.fromJson(result, AjaxResult.class);
				if(ajaxResult.success){
					TextView tStar  = (TextView)v;
					Comment comment = (Comment)v.getTag();
					comment.has = true;
					tStar.setText(comment.great);
					tStar.setBackgroundResource(R.drawable.shape_reply_star_high);
				}else{
					App.showToast(ajaxResult.msg);
				}
			}else{
				App.showToast(getString(R.string.comment_failed));
			}
		}
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consuming every group click keeps groups from expanding on tap.
		return true;
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		App.showToast("onChildClick");
		// After the toast, returning false leaves the child click to the list's default handling.
		return false;
	}
}
