/*
 * Runs one chat conversation, either with a single friend (chatType 0) or in a group (chatType 1),
 * chosen in initChat from the Contact and ContactsType extras. loadMessages reads history from the
 * local _mc table, marks the conversation read, and hands up to 60 messages, oldest first, to
 * chatHandler. onMessageReceived appends incoming messages only when they belong to this
 * conversation. Outgoing text is saved locally with status 0, shown at once, and passed as JSON to
 * the chat service through the shared serviceIntent. Voice clips recorded while the record button
 * is held, and picked images, are written to external storage and uploaded. onClick switches the
 * input panel between keyboard, smiley picker and voice recorder.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kubility.demo.MP3Recorder;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.listener.MessageListener;
import com.norrilia.android.plam.util.DialogUtils;
import com.wl.android.framework.adapter.ChatAdapter;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.http.UploadTask;
import com.zx.andorid.chat.model.Contact;
import com.zx.andorid.im.db.ChatDatabase;
import com.zx.andorid.im.message.ChatMessage;
import com.zx.andorid.im.message.ServerResponse;
import com.zx.andorid.support.smileypicker.SendListener;
import com.zx.andorid.support.smileypicker.SmileyPicker;
import com.zx.andorid.support.utils.KeyboardUtils;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// 聊天页面
public class ChatUI extends BaseUI implements TextWatcher, View.OnTouchListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, MessageListener, SendListener {

	/**
	 * Static and shared by every instance. sendMessage overwrites its "msg" extra before each
	 * startService call, so only the latest payload is ever attached.
	 */
	static final Intent serviceIntent = new Intent("zx.contacts.service.core").setPackage("com.norrilia.android.gaokaoplam");

	static final IntentFilter chatReceiverFilter = new IntentFilter("com.zx.android.ACTION_CHAT");

	static final Gson gson = new Gson();

	EditText inputText;

	PullToRefreshListView chatList;

	ChatAdapter adapter;

	/**
	 * Filled with the group id under "id" just before LoadGroupMembersTask starts; it stays empty
	 * for a friend chat.
	 */
	List<KeyValuePair> params = new ArrayList<KeyValuePair>();

	ChatDatabase database;

	Handler chatHandler;

	/**
	 * 0 for a friend chat and 1 for a group chat. It must match the ctype column used in every _mc
	 * query and in onMessageReceived.
	 */
	int chatType = 0;

	/**
	 * The friend's uid or the group's gid, parsed as an int. A non-numeric id throws in initChat,
	 * and onCreate then finishes the screen.
	 */
	int targetId = 0;

	/**
	 * Parsed in loadMessages from the "user.id" preference. If parsing fails it silently stays 0,
	 * and 0 is then the sender id stored on outgoing messages.
	 */
	int userId;
	
	/**
	 * 0 selects a friend chat; any other value selects a group chat.
	 */
	int contactsType = 0;
	
	PlamApp app;
	
	Gson exposeGson;

	MessageReceiver messageReceiver;

	/**
	 * Sets up the chat screen from the "item.data" Contact extra. When not logged in only a toast
	 * is shown, so database, targetId and the receiver stay unset; onPause then marks nothing read.
	 */
	@SuppressWarnings("rawtypes")
	void initChat() {

		setContentView(R.layout.ui_chat);
		
		chatHandler =new ChatHandler(this);

		this.app = PlamApp.getInstance();

		if (!app.isLoggedIn()) {
			App.showToast("请先登录");
		} else {

			Contact user = (Contact) getIntent().getSerializableExtra("item.data");
			setTitle(user.name);
			titleView.setHint("好友昵称未设置");
			contactsType = getIntent().getIntExtra("ContactsType",0);

			rightButton.setVisibility(View.VISIBLE);
			if(contactsType == 0){
				rightButton.setImageResource(R.drawable.btn_chat_p);
				targetId = Integer.parseInt(user.uid);
				chatType = 0;
				// The cache is cleared first, so it holds only this friend, keyed by targetId.
				ChatAdapter.contactCache.clear();
				ChatAdapter.contactCache.put(targetId, user);
			}else{
				subRightButton.setVisibility(View.VISIBLE);
				subRightButton.setText("公告");
				rightButton.setImageResource(R.drawable.btn_chat_g);
				targetId = Integer.parseInt(user.gid);
				chatType = 1;
				params.add(new KeyValuePair("id", user.gid));
				new LoadGroupMembersTask(this).execute();

			}
			
			database = PlamApp.getImManager();

			new HistoryLoaderThread(this).start();

			messageReceiver = new MessageReceiver(this);

			// Only broadcasters holding the named permission can deliver to this receiver. The
			// Handler is created here, so onReceive is posted to the looper of the thread running
			// initChat.
			registerReceiver(messageReceiver, chatReceiverFilter, "com.zhaoxin.android.im.permission.RECEIVER_MSG",
					new Handler());
		}

	}
	
	/**
	 * Forwarded to GroupNoticeUI as "isPub" by clickRight.
	 */
	boolean isPublic = false;

	MP3Recorder recorder;

	View recordContainer;

	ImageButton faceButton;

	ImageButton voiceButton;

	ImageButton addButton;

	Button sendButton;

	/**
	 * Set when a recording starts. It is used both in the file name and to measure the clip length
	 * in stopRecording.
	 */
	private long recordStartTime;

	private String recordPath;

	/**
	 * Does nothing when the external storage directory is missing. The file name joins a dash-free
	 * UUID (32 hex characters), an underscore and the start time in milliseconds, ending in
	 * ".voice".
	 */
	private void startRecording() {
		if (Environment.getExternalStorageDirectory().exists()) {
			this.recordStartTime = System.currentTimeMillis();
			final String dirPath = Environment.getExternalStorageDirectory() + "/gaokao/voice/";
			this.recordPath = dirPath + UUID.randomUUID().toString().replaceAll("-", "") + "_" + recordStartTime
					+ ".voice";
			recorder = new MP3Recorder(recordPath, 8000);

			if (!recorder.isRecording()) {
				recorder.start();
			}
		}
	}

	/**
	 * Does nothing when startRecording created no recorder. Clips under 2000 ms are deleted
	 * instead of uploaded; longer ones are uploaded with their duration passed to the callback.
	 */
	private void stopRecording() {
		if (recorder == null) {
			return;
		}
		if (recorder.isRecording()) {
			recorder.stop();
		}

		// Measured from finger down to finger up. For example, a button held for 1500 ms gives a
		// duration below 2000, so the file is deleted.
		long duration = System.currentTimeMillis() - recordStartTime;
		if (duration < 2000) {
			App.showToast("时间太短，录音取消!");
			File audioFile = new File(this.recordPath);
			audioFile.delete();
		} else {

			// Uploads are grouped on the server side under "im/" followed by today's formatted
			// date.
			String dir = "im" + File.separator + DateFormats.DATE_FORMAT.format(new Date());
			String time = String.valueOf(System.currentTimeMillis());
			// the upload api key is the first six characters of the signed parameters
			String sign = DialogUtils.sign(dir + "AUDIO" + time, "YOUR_UPLOAD_SECRET");

			// The form fields are dir, type AUDIO, an empty picInfo, the time string used in the
			// signature, and the shortened lowercase key.
			FormBodyPart[] params = new FormBodyPart[] {
					new FormBodyPart("dir", StringBody.create(dir, "Content-Type", Charset.forName("UTF-8"))),
					new FormBodyPart("type", StringBody.create("AUDIO", "Content-Type", Charset.forName("UTF-8"))),
					new FormBodyPart("picInfo", StringBody.create("", "Content-Type", Charset.forName("UTF-8"))),
					new FormBodyPart("time", StringBody.create(time, "Content-Type", Charset.forName("UTF-8"))),
					new FormBodyPart("apiKey", StringBody.create(sign.substring(0, 6).toLowerCase(), "Content-Type",
							Charset.forName("UTF-8"))) };

			// A single file is uploaded, and the measured duration is handed to
			// AudioUploadCallback.
			UploadTask uploadTask = new UploadTask("http://img.chatapp.example/api/upload", new String[] { recordPath }, null,
					params);
			uploadTask.setContext(this);
			uploadTask.setCallback(new AudioUploadCallback(this,duration));
			uploadTask.execute();
		}
	}

	/**
	 * Registered on the input field and on the record button. A tap on the field is turned into
	 * performClick so that onClick runs its R.id.et branch. Any other view records while pressed.
	 * Returning false leaves the view's own touch handling in place; an extra click that arrives
	 * within 200 ms is dropped by onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == inputText) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				v.performClick();
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			}
		}else{
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				stopRecording();
				break;
			case MotionEvent.ACTION_DOWN:
				startRecording();
				break;
			}
		}

		return false;
	}

	/**
	 * Re-reads the Contact extra and closes the screen if it is absent. It then binds the views
	 * and listeners, and loads history for the current chatType.
	 */
	void loadMessages() {

		Contact user = (Contact) getIntent().getSerializableExtra("item.data");
		if (user == null) {
			App.showToast("参数错误");
			finish();
			return;
		}

		chatList = (PullToRefreshListView) findViewById(R.id.listView);
		chatList.getLoadingLayoutProxy(false, true).setPullLabel("读取更多");
		chatList.getLoadingLayoutProxy(false, true).setRefreshingLabel("获取中...");
		chatList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开读取");
		// Pull-to-load-more is turned off, which is why onRefresh does nothing.
		chatList.setMode(PullToRefreshBase.Mode.DISABLED);

		inputText = (EditText) findViewById(R.id.et);
		
		smileyPicker = (SmileyPicker) findViewById(R.id.smiley_picker);
		
		smileyPicker.setSendListener(this);
		
		smileyPicker.bind(this, (RelativeLayout) findViewById(R.id.root_layout), inputText);
		
		recordContainer = findViewById(R.id.container_record);
		faceButton = (ImageButton) findViewById(R.id.btn_face);
		voiceButton = (ImageButton) findViewById(R.id.btn_records);
		addButton = (ImageButton) findViewById(R.id.btn_add);
		
		sendButton = (Button) findViewById(R.id.btn_send);
		
		chatList.setOnItemClickListener(this);

		inputText.setOnClickListener(this);
		inputText.addTextChangedListener(this);
		inputText.setOnTouchListener(this);

		faceButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		findViewById(R.id.btn_record).setOnTouchListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		adapter = new ChatAdapter(this, DateFormats.timeFormat);
		adapter.displayMetrics = dm;
		chatList.setOnClickListener(this);

		// Must be created before any message is sent.
		exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

		String uid = app.getPreference("user.id");
		try {
			this.userId = Integer.parseInt(uid);
		} catch (Exception e) {
		}
		String rid = String.valueOf(targetId);
		List items;
		List<Map<String, String>> records;
		List messages;
		String[] sqlParams;
		// A friend conversation covers both directions: (sid = me and rid = friend) or (sid =
		// friend and rid = me). The parameters therefore run ctype, uid, rid, rid, uid.
		if (chatType == 0) {

			sqlParams = new String[] { String.valueOf(chatType), uid, rid, rid, uid };
			// Every message in the conversation, including ones sent by this user, is marked read
			// before the history is read.
			database.execSQL("update _mc set status = 1 where ctype = ? and (sid=? and rid =? or sid = ? and rid = ?)",
					(Object[]) sqlParams);
			records = database
					.rawQuery("select time from _mc where ctype=? and (sid=? and rid =? or sid = ? and rid = ?) order by time desc limit 1",
							sqlParams);
			// With no stored messages, the current time is used as the upper time bound, so the
			// query simply returns nothing.
			if (records.size() == 0) {
				sqlParams = new String[] { String.valueOf(chatType), uid, rid, rid, uid,
						String.valueOf(System.currentTimeMillis()) };
			} else {
				sqlParams = new String[] { String.valueOf(chatType), uid, rid, rid, uid, records.get(0).get("time") };
			}

			// The query takes rows at or before the newest time, newest first, with the limit
			// "0,60" (offset 0, at most 60 rows).
			messages = database.query(
					null,
					"ctype=? and (sid=? and rid =? or sid = ? and rid = ?) and time <= ?",
					sqlParams, null, null, "time desc", "0,60");

		} else {
			
			// A group conversation matches only on the group id in rid, so messages from every
			// sender are included.
			sqlParams = new String[] { rid };
			records = database
					.rawQuery("select time from _mc where ctype=1 and rid = ? order by time desc limit 1",
							sqlParams);
			database.execSQL("update _mc set status = 1 where ctype = 1 and rid = ?", (Object[]) sqlParams);
			if (records.size() == 0) {
				sqlParams = new String[] { rid, String.valueOf(System.currentTimeMillis()) };
			} else {
				sqlParams = new String[] { rid,  records.get(0).get("time") };
			}

			messages = database.query(
					null,
					"ctype=1 and rid = ? and time <= ?", sqlParams, null, null, "time desc", "0,60");

		}
		items = new ArrayList();

		// Reverses the newest-first rows so the list shows the oldest message at the top. For
		// example, times 30, 20, 10 become 10, 20, 30.
		for (int i = messages.size() - 1; i > -1; i--) {
			items.add(messages.get(i));
		}

		// The list is handed to chatHandler as message 1, not given to the adapter directly, so
		// the caller may run off the UI thread.
		chatHandler.sendMessage(chatHandler.obtainMessage(1, items));

	}
	
	/**
	 * Called by the SmileyPicker's send button; it takes the same path as the send button.
	 */
	@Override
	public void doSend(View v) {
		sendInputText();
	}

	/**
	 * stype 0 marks plain text. The message is saved locally first with status 0, then shown and
	 * scrolled into view. After that the ServerResponse wrapper with code "0" is sent to the
	 * service as JSON.
	 */
	void sendMessage(int stype, String content) {

		ServerResponse response = new ServerResponse();
		response.code = "0";
		ChatMessage message = new ChatMessage();
		response.content = message;
		message.setMessage(content);
		message.setTime(System.currentTimeMillis());
		message.setCtype(chatType);
		message.setSid(userId);
		message.setRid(targetId);
		message.setStype(stype);
		message.setStatus(0);

		database.save(message);

		inputText.setText("");

		adapter.addMessage(message);
		chatList.getRefreshableView().setSelection(adapter.getCount() - 1);

		serviceIntent.putExtra("msg", exposeGson.toJson(response));
		startService(serviceIntent);

	}

	void sendInputText() {
		String content = inputText.getText().toString();
		// Only an empty field is skipped; text made only of whitespace is still sent.
		if (content.length() >= 1) {
			sendMessage(0, content);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the send button visible only while there is text to send.
		if (s.length() > 0) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	SmileyPicker smileyPicker;

	long lastItemClickTime = 0;
	
	long lastClickTime = 0;

	/**
	 * Resets the input panel to plain text mode and hides the keyboard. Calls less than 1000 ms
	 * apart are ignored, and this includes the call made from the btn_add branch of onClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		final long now = System.currentTimeMillis();
        if (now - lastItemClickTime >= 1000) {  
        	lastItemClickTime = now;
        	smileyPicker.hide(this);
			recordContainer.setVisibility(View.GONE);
			inputText.setVisibility(View.VISIBLE);
			voiceButton.setImageResource(R.drawable.icon_voice);
			faceButton.setImageResource(R.drawable.icon_face);
			
			KeyboardUtils.hideKeyboard(inputText);
			
			if (inputText.getText().length() > 0) {
				sendButton.setVisibility(View.VISIBLE);
			} else {
				sendButton.setVisibility(View.GONE);
			}
        }
         
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup closes the screen. Examples are a missing Contact extra,
		// which throws when user.name is read, or a non-numeric uid or gid.
		try {
			initChat();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	String photoName;

	/**
	 * Starts ImageUploadThread on a new thread with the saved image path.
	 */
	@Override
	public void onDataLoaded(String path) {
		new ImageUploadThread(this, path).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the picked image as a JPEG at quality 100 to gaokao/temp, under the file name stored
	 * as "cpi" by the btn_add branch. If the file cannot be opened, the bitmap is recycled and the
	 * loading dialog is dismissed. Otherwise the image is written, the bitmap recycled, and the
	 * upload started.
	 */
	@Override
	public void onImageSelected(Bitmap bitmap) {
		super.onImageSelected(bitmap);

		showLoadingDialog();

		FileOutputStream outputStream = null;
		String pathName = null;
		try {
			pathName = Environment.getExternalStorageDirectory() + "/gaokao/temp/"
					+ App.getConfig().getString("cpi", "");
			outputStream = new FileOutputStream(pathName);
		} catch (Exception e) {
		}
		if (outputStream == null) {
			bitmap.recycle();
			dismissLoadingDialog();
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			bitmap.recycle();
			try {
				outputStream.close();
			} catch (Exception e) {
			}
			onDataLoaded(pathName);
		}

	}

	@Override
	public void onClick(View v) {
		// One 200 ms gate covers every button handled here. For example, taps at t and t+150 ms
		// give only one action.
		final long now = System.currentTimeMillis();
        if (now - lastClickTime >= 200) {  
        	lastClickTime = now;
        	switch (v.getId()) {
    		case R.id.btn_send:
    			sendInputText();
    			break;
    		case R.id.btn_add:
    			// Resets the panel first, subject to onItemClick's own 1000 ms gate.
    			onItemClick(null, null, 0, 0);
    			photoName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
    			// commit writes the name synchronously, so onImageSelected can rebuild the same
    			// path from the config.
    			App.getConfig().edit().putString("cpi", photoName).commit();
    			pickImage(photoName, "选择图片文件");
    			break;
    		case R.id.listView:
    			smileyPicker.hide(this);
    			recordContainer.setVisibility(View.GONE);
    			inputText.setVisibility(View.VISIBLE);
    			voiceButton.setImageResource(R.drawable.icon_voice);
    			faceButton.setImageResource(R.drawable.icon_face);
    			
    			KeyboardUtils.hideKeyboard(inputText);
    			
    			if (inputText.getText().length() > 0) {
    				sendButton.setVisibility(View.VISIBLE);
    			} else {
    				sendButton.setVisibility(View.GONE);
    			}
    			break;
    		// Unlike the list branch, this keeps the keyboard open and does not re-show the input
    		// field.
    		case R.id.et:
    			smileyPicker.hide(this);
    			recordContainer.setVisibility(View.GONE);
    			voiceButton.setImageResource(R.drawable.icon_voice);
    			faceButton.setImageResource(R.drawable.icon_face);
    			
    			if (inputText.getText().length() > 0) {
    				sendButton.setVisibility(View.VISIBLE);
    			} else {
    				sendButton.setVisibility(View.GONE);
    			}
    			break;
    		// Toggles between voice mode and text mode. In voice mode the field is set INVISIBLE
    		// rather than GONE, so it keeps its layout space.
    		case R.id.btn_records:
    			if (smileyPicker.isShown()) {
    				smileyPicker.hide(this);
    			}
    			
   				KeyboardUtils.hideKeyboard(inputText);

    			if (recordContainer.isShown()) {
    				voiceButton.setImageResource(R.drawable.icon_voice);
    				recordContainer.setVisibility(View.GONE);
    				inputText.setVisibility(View.VISIBLE);
    				
    				inputText.requestFocus();
    				
    				
    			} else {
    				inputText.setVisibility(View.INVISIBLE);
    				voiceButton.setImageResource(R.drawable.icon_keyboard);
    				faceButton.setImageResource(R.drawable.icon_face);
    				recordContainer.setVisibility(View.VISIBLE);
    			}
    			break;
    		// Leaves voice mode first if it is active, then toggles between the smiley picker and
    		// the soft keyboard.
    		case R.id.btn_face:
    			if (recordContainer.isShown()) {
    				recordContainer.setVisibility(View.GONE);
    				voiceButton.setImageResource(R.drawable.icon_voice);
    			}
				if(!inputText.isShown()){
					inputText.setVisibility(View.VISIBLE);
				}
    			if (smileyPicker.getVisibility() == View.VISIBLE) {
    				smileyPicker.hide(this);
    				faceButton.setImageResource(R.drawable.icon_face);
    				KeyboardUtils.showKeyboard(inputText);
    				if (inputText.getText().length() > 0) {
    					sendButton.setVisibility(View.VISIBLE);
    				} else {
    					sendButton.setVisibility(View.GONE);
    				}
    			} else {
    				KeyboardUtils.hideKeyboard(inputText);
    				
    				smileyPicker.show(this,true);
    				faceButton.setImageResource(R.drawable.icon_keyboard);
    				if (inputText.getText().length() > 0) {
    					sendButton.setVisibility(View.VISIBLE);
    				} else {
    					sendButton.setVisibility(View.GONE);
    				}
    			}
    			break;
    		default:
    			super.onClick(v);
    			break;
    		}
        }
	}

	/**
	 * The right button opens friend info (with type 1) or group info, forwarding every extra of
	 * this screen's intent. Any other button, the one labelled for notices in a group chat, opens
	 * GroupNoticeUI.
	 */
	@Override
	public void clickRight(View v) {
		if (v.getId() == R.id.btn_right) {
			if(contactsType == 0){
				Intent intent = new Intent(this, ConctactFriendInfoUI.class);
				intent.putExtras(getIntent());
				intent.putExtra("type", 1);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, GroupInfoUI.class);
				intent.putExtras(getIntent());
				startActivity(intent);
			}
		} else {
			startActivity(new Intent(this, GroupNoticeUI.class).putExtras(getIntent())
					.putExtra("isPub", isPublic));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mark the messages of this conversation as read
		if (database == null) {
			return;
		}
		// Repeats loadMessages' read update, so messages that arrived while the screen was open
		// are also marked read.
		if (chatType == 0) {
			String[] sqlParams = new String[] { String.valueOf(chatType), "" + userId, String.valueOf(targetId),
					String.valueOf(targetId), "" + userId };
			database.execSQL("update _mc set status = 1 where ctype = ? and (sid=? and rid =? or sid = ? and rid = ?)",
					(Object[]) sqlParams);
		} else {
			String[] sqlParams = new String[] { String.valueOf(targetId) };
			database.execSQL("update _mc set status = 1 where ctype = 1 and rid = ?", (Object[]) sqlParams);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only when initChat ran the logged-in branch.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
	}

	@Override
	public void onMessageReceived(ChatMessage message) {
		// In a friend chat only messages whose sender is the friend are appended, so this user's
		// own echoed messages, already added by sendMessage, are not shown twice. In a group chat
		// the message's rid must equal the group id.
		if (chatType == message.getCtype()) {
			if (chatType == 0 && targetId == message.getSid().intValue()) {
				adapter.addMessage(message);
				chatList.getRefreshableView().setSelection(adapter.getCount() - 1);
			} else {
				if (chatType == 1 && targetId == message.getRid().intValue() ) {
					adapter.addMessage(message);
					chatList.getRefreshableView().setSelection(adapter.getCount() - 1);
				}
			}
		}
	}

	/**
	 * Works like the audio upload in stopRecording, but with type FILE and any number of files,
	 * and its result goes to FileUploadCallback.
	 */
	void uploadFile(String... filenames) {
		String dir = "im" + File.separator + DateFormats.DATE_FORMAT.format(new Date());

		String time = String.valueOf(System.currentTimeMillis());

		FormBodyPart[] params = new FormBodyPart[] { UploadTask.createPart("dir", dir),
				UploadTask.createPart("type", "FILE"), UploadTask.createPart("picInfo", ""),
				UploadTask.createPart("time", time),
				UploadTask.createPart("apiKey",
						DialogUtils.sign((dir + "FILE" + time), "YOUR_UPLOAD_SECRET").substring(0, 6).toLowerCase()) };

		UploadTask uploadTask = new UploadTask(
				"http://img.chatapp.example/api/upload", filenames, null, params);
		uploadTask.setContext(this);
		uploadTask.setCallback(new FileUploadCallback(this));
		uploadTask.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}


}
