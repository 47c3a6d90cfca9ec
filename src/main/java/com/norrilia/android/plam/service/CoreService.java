/*
 * Runs in the background and keeps one Apache MINA socket connection to a chat server, exchanging
 * plain-text commands such as LOGIN, QUIT and BROADCAST. onCreate loads sounds and notification
 * tools, then starts connect() on a worker thread. connect() builds the filter chain once and
 * retries every 5 seconds until it connects, then logs in. onStartCommand turns intent extras into
 * commands that go out through send(). Lines from the server arrive in onMessage, as this
 * service's ConnectionListener role; they are stored, passed to the main-thread handler for
 * sounds, toasts and notifications, and broadcast to other components. The session, connected and
 * reconnectFilter fields are written on worker threads and read on the main thread.
 */
package com.norrilia.android.plam.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrilia.android.gaokaoplam.ChatUI;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.app.PlamApp;
import com.wl.android.framework.app.App;
import com.wl.android.framework.log.Logger;
import com.zx.andorid.chat.model.Contact;
import com.zx.andorid.im.db.ChatDatabase;
import com.zx.andorid.im.message.ChatMessage;
import com.zx.andorid.im.message.ServerResponse;
import com.zx.andorid.im.net.codec.MessageCodec;
import com.zx.andorid.im.net.connection.ConnectionListener;
import com.zx.andorid.im.net.connection.IoHandler;
import com.zx.andorid.im.net.connection.ReconnectFilter;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.MdcInjectionFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 
 * chat server service
 * 
 */
public class CoreService extends Service implements ConnectionListener {

	/**
	 * Static and shared: onMessage overwrites its message extra before each broadcast, so it
	 * always carries the latest message.
	 */
	static final Intent chatIntent = new Intent("com.zx.android.ACTION_CHAT");
	static final Intent noticeIntent = new Intent(
			"com.zx.android.ACTION_NOTICE");
	/**
	 * One intent serves every notification, and showNotification replaces its contact extras for
	 * each message.
	 */
	Intent chatActivityIntent;
	IoSession session;
	NioSocketConnector connector;
	IoHandler ioHandler;
	ReconnectFilter reconnectFilter;
	ProtocolCodecFilter codecFilter;
	MdcInjectionFilter mdcFilter;
	Gson gson;
	ChatDatabase messageStore;
	/**
	 * Set true by the connect loop and false on failure; onStartCommand reads it to decide whether
	 * a login or chat message can go out at once.
	 */
	boolean connected = false;
	/** Set in onDestroy; a connect loop still retrying then gives up. */
	volatile boolean destroyed = false;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	/**
	 * A maximum of one stream, so only one sound plays at a time.
	 */
	SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Key 1 holds msg.wav and key 2 holds system.wav, each mapped to the id that SoundPool.load
	 * returns.
	 */
	HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>(2);

	/**
	 * Created while the service is constructed, so it runs on the main thread. onMessage posts
	 * here from network threads so that toasts and notifications happen on the UI thread. Codes: 1
	 * is a password-changed toast, 2 a message sound, 4 a signed-in-elsewhere toast, 5 a
	 * notification; any other code, such as 3, does nothing here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int soundId = 0;

			switch (msg.what) {
			case 1:
				Toast.makeText(CoreService.this, "密码已修改，请重新登录。",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				soundId = 1;
				break;
			case 4:
				Toast.makeText(CoreService.this, "您的账户在另一设备上登陆。",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				showNotification((ChatMessage) msg.obj);
				break;
			}

			// Only case 2 sets a sound, so the toast and notification cases stay silent.
			if (soundId > 0) {
				soundPool.play(soundId, 1, 1, 1, 0, 1);
			}
		}
	};

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Makes address lookups prefer IPv4 before any socket is opened.
		System.setProperty("java.net.preferIPv6Addresses", "false");

		PlamApp.getInstance().refreshGroups();
		PlamApp.getInstance().refreshFriends();

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);

		// NEW_TASK is required to start an activity from a service context.
		chatActivityIntent = new Intent(getApplicationContext(), ChatUI.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		if (messageStore == null) {
			messageStore = PlamApp.getImManager();
		}

		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			// Only @Expose fields are read or written, both when parsing intent JSON and when
			// parsing server responses.
			builder.excludeFieldsWithoutExposeAnnotation();
			gson = builder.create();
		}

		// A missing or unreadable asset is only printed, and the service goes on without that
		// sound.
		try {
			soundIds.put(1, soundPool.load(getAssets().openFd("msg.wav"), 1));
			soundIds.put(2,
					soundPool.load(getAssets().openFd("system.wav"), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// connect() blocks until it succeeds, so it must stay off the main thread.
		new Thread() {
			@Override
			public void run() {
				connect();
			}
		}.start();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent,
	 * int, int)
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// A restarted service can receive a null intent; nothing is sent then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// Logout wins over login, and a chat message is handled only when neither flag is set. A
		// message sent while not connected is dropped without being stored.
		if (intent.getBooleanExtra("logout", false)) {
			// reconnectFilter stays null until connect() has run on its worker thread.
			if (reconnectFilter != null)
				reconnectFilter.reconnectEnabled = false;
			send("QUIT");
		} else if (intent.getBooleanExtra("login", false)) {
			// Once connected, login() can run here; before that, the thread sends LOGIN on
			// whatever session it finds, and the connect loop sends it once it connects.
			if (connected)
				login();
			else
				new Thread() {
					@Override
					public void run() {
						login();
					}
				}.start();
		} else if (connected) {
			// The extra is JSON: it is parsed only to store a local copy, and the original string
			// is sent unchanged as BROADCAST text.
			String msg = intent.getStringExtra("msg");
			if (msg != null) {
				ChatMessage chatMessage = gson
						.fromJson(msg, ChatMessage.class);
				messageStore.addMessage(chatMessage);
				broadcast(msg);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Request code 1 with the single shared intent means every call addresses the same
	 * PendingIntent, so the flags decide whether its extras are replaced.
	 */
	public PendingIntent buildContentIntent(int flags) {
		return PendingIntent.getActivity(this, 1, chatActivityIntent, flags);
	}

	/**
	 * Safe to call again, for example from onConnectFailed: the connector, filters and handler are
	 * created only when null and added only when their name or instance is missing. The chain
	 * order is reconnection first, then codec, then mdc. Errors while adding a filter are ignored.
	 */
	final void connect() {
		// session startup
		if (connector == null) {
			connector = new NioSocketConnector();
		}
		if (reconnectFilter == null) {
			reconnectFilter = new CoreReconnectFilter(
					this, connector);
		}
		// Turned back on at each call, which undoes a logout's disable.
		reconnectFilter.reconnectEnabled = true;
		if (!connector.getFilterChain().contains("reconnection"))
			if (!connector.getFilterChain().contains(reconnectFilter))
				try {
					connector.getFilterChain().addFirst("reconnection",
							reconnectFilter);
				} catch (Throwable e) {
				}
		if (codecFilter == null) {
			codecFilter = new ProtocolCodecFilter(new MessageCodec());
		}
		if (!connector.getFilterChain().contains("codec"))
			if (!connector.getFilterChain().contains(codecFilter))
				try {
					connector.getFilterChain().addLast("codec", codecFilter);
				} catch (Throwable e) {
				}
		if (mdcFilter == null) {
			mdcFilter = new MdcInjectionFilter();
		}
		if (!connector.getFilterChain().contains("mdc"))
			if (!connector.getFilterChain().contains(mdcFilter))
				try {
					connector.getFilterChain().addLast("mdc", mdcFilter);
				} catch (Throwable e) {
				}

		// MINA counts these idle times in seconds: 30 for both directions, 40 for reading and 50
		// for writing.
		connector.getSessionConfig()
				.setIdleTime(IdleStatus.BOTH_IDLE, 30);
		connector.getSessionConfig()
				.setIdleTime(IdleStatus.READER_IDLE, 40);
		connector.getSessionConfig()
				.setIdleTime(IdleStatus.WRITER_IDLE, 50);

		if (ioHandler == null)
			ioHandler = new CoreIoHandler(this,
					this);
		// The connector keeps the first handler it was given.
		if (connector.getHandler() == null)
			connector.setHandler(ioHandler);

		// gaokao.chat (host:port), when set, replaces the address
		String[] chat = System.getProperty("gaokao.chat", "im-server.example:6000").split(":");
		// Split on ':' so index 0 is the host and index 1 the port; a value such as host:7000
		// gives port 7000.
		connector.setDefaultRemoteAddress(new InetSocketAddress(chat[0], Integer.parseInt(chat[1])));
		// This retries every 5 seconds until it connects or the service is destroyed. If a connect
		// throws, connected stays false and the calling thread stays busy.
		while (!destroyed) {
			try {
				ConnectFuture future = connector.connect();
				future.awaitUninterruptibly();
				// getSession rethrows a failed connect's exception, which the catch below turns
				// into a retry.
				session = future.getSession();
				// session created.
				login();
				connected = true;
				break;
			} catch (Throwable e) {
				connected = false;
				try {
					Thread.sleep(5 * 1000);
				} catch (Exception ee) {
				}
			}
		}

	}

	/**
	 * Chooses title and text from the message. Type 0 looks the sender up among friends; any other
	 * type looks the receiver up among groups. An unknown contact gives a generic title and a null
	 * contact extra.
	 */
	void showNotification(ChatMessage msg) {
		Contact contact = null;
		if (msg.getCtype() == 0) {
			contact = PlamApp.friendsByUid
					.get(msg.getSid().toString());
		} else {
			contact = PlamApp.groupsByGid
					.get(msg.getRid().toString());
		}
		if (contact == null) {
			notificationBuilder.setContentTitle("你有一条新消息");
		} else {
			notificationBuilder.setContentTitle(contact.name);
		}

		chatActivityIntent.putExtra("ContactsType", msg.getCtype());
		chatActivityIntent.putExtra("item.data", contact);

		// For text (stype 0), only the first 30 characters are kept: a 45-character message shows
		// characters 0 to 29. Other types show fixed labels, and unknown types a generic one.
		switch (msg.getStype()) {
		case 0:
			notificationBuilder.setContentText(msg.getMessage().length() > 30 ? msg
					.getMessage().substring(0, 30) : msg.getMessage());
			break;
		case 1:
			notificationBuilder.setContentText("[图片]");
			break;
		case 2:
			notificationBuilder.setContentText("[视屏]");
			break;
		case 3:
			notificationBuilder.setContentText("[语音]");
			break;
		case 4:
			notificationBuilder.setContentText("[文件共享]");
			break;
		default:
			notificationBuilder.setContentText("[新消息]");
		}
		// The later setWhen overrides the message time, so the notification shows the local time
		// it arrived. FLAG_UPDATE_CURRENT puts this message's contact on the shared PendingIntent.
		this.notificationBuilder
				.setContentIntent(buildContentIntent(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setWhen(msg.getTime()).setTicker("你有一条新消息")
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher);
		Notification notification = this.notificationBuilder.getNotification();
		// Id 0 every time, so each new message replaces the previous notification.
		this.notificationManager.notify(0, notification);
	}

	// sends a chat message to the server for delivery
	void broadcast(String msg) {
		// The payload is the message JSON, sent after a "BROADCAST " prefix.
		send("BROADCAST " + msg);
	}

	/**
	 * Sends nothing unless the app reports a logged-in user; the key comes from the user.secKey
	 * preference.
	 */
	void login() {
		PlamApp app = PlamApp.getInstance();
		if (app.isLoggedIn()) {
			send("LOGIN " + app.getPreference("user.secKey"));
		}
	}

	void send(String message) {
		// the login command carries the secret key, which must not be logged
		Logger.d(message.startsWith("LOGIN ") ? "LOGIN" : message);
		// Before the first connect finishes there is no session, and nothing is sent.
		if (session != null)
			session.write(message);
	}

	/**
	 * Returned from onBind; it holds a reference to this service.
	 */
	private final IBinder binder = new CoreBinder(this);

	// methods of listener

	@Override
	public void onConnected() {
		Logger.d("connected");
	}

	@Override
	public void onConnectFailed(String message) {
		// Each failure starts a new thread running connect(), which reuses the existing connector
		// and filters.
		connected = false;
		Logger.e(message);
		new Thread() {
			@Override
			public void run() {
				connect();
			}
		}.start();
	}

	@Override
	public void onConnectionClosed() {
		Logger.d("Connection closed.");
	}

	@Override
	public void onMessage(String msg) {
		Logger.i(msg);
		// Matching is by prefix, and the branches test distinct prefixes. QUIT OK, ALREADY LOGGED
		// IN and LOGIN OK need no action.
		if (msg.startsWith("QUIT OK")) {

		} else if (msg.startsWith("LOGIN OTHERLOGIN")) {
			handler.sendEmptyMessage(4);
		} else if (msg.startsWith("LOGIN ERROR ALREADY LOGGED IN")) {

		} else if (msg.startsWith("LOGIN FAIL")) {
			handler.sendEmptyMessage(1);
		} else if (msg.startsWith("LOGIN OK")) {

		} else if (msg.startsWith("BROADCAST OK")) {
			// "BROADCAST OK " is 13 characters, so this leaves only the JSON body.
			msg = msg.substring(13);

			// JSON that fails to parse leaves this null, and the line is dropped.
			ServerResponse serverResponse = null;
			try {
				serverResponse = this.gson.fromJson(msg,
						ServerResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (serverResponse != null) {
				// A content object means a chat message: it is stored, the sound plays, a
				// notification appears if c.notify is on (it is on by default), and the message is
				// broadcast to receivers holding the permission.
				ChatMessage chatMessage = serverResponse.content;
				if (chatMessage != null) {
					messageStore.addMessage(chatMessage);
					handler.sendEmptyMessage(2);
					if (App.getConfig().getBoolean("c.notify", true))
						handler.sendMessage(handler.obtainMessage(5,
								chatMessage));
					chatIntent.putExtra("data.msg", chatMessage);
					sendBroadcast(chatIntent,
							"com.zhaoxin.android.im.permission.RECEIVER_MSG");
				} else {
					// Without content, code "1" carries a notice type in obj. Type 23 only
					// refreshes groups. Types 24, 32, 34 and any other value send the notice
					// broadcast, after refreshing groups for 24 or friends for 32 and 34.
					if ("1".equals(serverResponse.code)) {
						if ("23".equals(serverResponse.obj)) {
							PlamApp.getInstance().refreshGroups();
						} else if ("24".equals(serverResponse.obj)) {
							PlamApp.getInstance().refreshGroups();
							handler.sendEmptyMessage(3);
							sendBroadcast(noticeIntent,
									"com.zhaoxin.android.im.permission.RECEIVER_NOTICE");
						} else if ("32".equals(serverResponse.obj)) {
							PlamApp.getInstance().refreshFriends();
							handler.sendEmptyMessage(3);
							sendBroadcast(noticeIntent,
									"com.zhaoxin.android.im.permission.RECEIVER_NOTICE");
						} else if ("34".equals(serverResponse.obj)) {
							PlamApp.getInstance().refreshFriends();
							handler.sendEmptyMessage(3);
							sendBroadcast(noticeIntent,
									"com.zhaoxin.android.im.permission.RECEIVER_NOTICE");
						} else {
							handler.sendEmptyMessage(3);
							sendBroadcast(noticeIntent,
									"com.zhaoxin.android.im.permission.RECEIVER_NOTICE");
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Logger.d("onDestroy()");
		// Set first so a retrying connect loop stops after its current attempt or sleep.
		destroyed = true;

		if (reconnectFilter != null)
			reconnectFilter.reconnectEnabled = false;

		if (session != null && session.isConnected()) {
			session.getCloseFuture().setClosed();
			// true closes the session at once, without waiting for queued writes.
			session.close(true);
		}
		// Releases the connector and its I/O threads.
		if (connector != null && connector.isActive())
			connector.dispose(true);
	}

}
