/*
 * Application object holding process-wide state: cached contact lists and maps, recent and pinned
 * chat items, lazily fetched province and batch lists, and the signed-in user kept in shared
 * preferences. onCreate must run before the rest. It stores the singleton, opens the chat
 * database, fills the request parameter list whose index 2 the contact loads overwrite, creates
 * storage directories, and configures the image loader, location client and push agent.
 * refreshGroups and refreshFriends throttle sync threads, while loadGroups and loadFriends fetch
 * contacts, swap them into the static collections and broadcast a change.
 */
package com.norrilia.android.plam.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Vibrator;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilia.android.gaokaoplam.R;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.bean.ChatItem;
import com.norrilia.android.plam.bean.UserInfo;
import com.norrilia.android.plam.entity.Responses;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.net.RoutedImageDownloader;
import com.wl.android.framework.util.HttpUtil;
import com.zx.andorid.im.db.ChatDatabase;
import com.zx.andorid.im.db.impl.DatabaseFactory;
import com.zx.andorid.chat.model.Contact;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlamApp extends App
{
	Gson gson = new Gson();
	public static IUmengRegisterCallback registerCallback;
	private PushAgent pushAgent;
	public static IUmengUnregisterCallback unregisterCallback;
	public static final Map<String, Contact> friendsByUid = new HashMap<String, Contact>();
	public static final Map<String, Contact> groupsByGid = new HashMap<String, Contact>();
	public static final List<Contact> friends = new ArrayList<Contact>();
	public static final List<Contact> groups = new ArrayList<Contact>();
	private static ChatDatabase imManager;
	/**
	 * Private and reached only through this class: the getters return a new list and the setters
	 * replace the contents, so a returned list can't alter what is stored here.
	 */
	private static final List<ChatItem> recentItems = new ArrayList<ChatItem>();
	private static final List<ChatItem> pinnedItems = new ArrayList<ChatItem>();

	public static final List<ChatItem> getRecentItems()
	{
		final List units = new ArrayList<ChatItem>();
		units.addAll(recentItems);
		return units;
	}

	/**
	 * Deletes only the direct entries of the directory; a subdirectory that still holds files
	 * stays, because File.delete returns false for it, and a path that isn't a directory is left
	 * alone.
	 */
	static void clearDirectory(String path)
	{
		File f = new File(path);
		if (f.isDirectory())
		{
			for (String file : f.list())
			{
				new File(f, file).delete();
			}
		}
	}

	public static final void setRecentItems(List<ChatItem> items)
	{
		recentItems.clear();
		recentItems.addAll(items);
	}

	public static final List<ChatItem> getPinnedItems()
	{
		final List units = new ArrayList<ChatItem>();
		units.addAll(pinnedItems);
		return units;
	}

	public static final void setPinnedItems(List<ChatItem> items)
	{
		pinnedItems.clear();
		pinnedItems.addAll(items);
	}

	private static final List<ChatItem> provinces = new ArrayList<ChatItem>();
	private static final List<ChatItem> batches = new ArrayList<ChatItem>();

	/** 省份列表，第一次用到时从服务器取 */
	public static List<ChatItem> getProvinces()
	{
		return loadItems(provinces, Consts.URL.API_PPROVINCE_LIST);
	}

	/** 批次列表，第一次用到时从服务器取 */
	public static List<ChatItem> getBatches()
	{
		return loadItems(batches, Consts.URL.API_PTIMES_LIST);
	}

	/**
	 * Fetches only while the cache list is empty and always returns a fresh copy. A null reply, a
	 * reply with no list or an empty list caches nothing, so the next call fetches again. A first
	 * reply with 30 provinces fills the cache, and later calls copy those 30 without a request.
	 * The class-level lock makes concurrent first callers wait, and the network call runs on the
	 * caller's thread.
	 */
	static synchronized List<ChatItem> loadItems(List<ChatItem> items, String url)
	{
		if (items.isEmpty())
		{
			String json = HttpUtil.fetch(url, new ArrayList<KeyValuePair>());
			Responses<ChatItem> result = new Gson().fromJson(json, new TypeToken<Responses<ChatItem>>() {}.getType());
			if (result != null && result.list != null)
				items.addAll(result.list);
		}
		return new ArrayList<ChatItem>(items);
	}

	/**
	 * One Intent is reused for every contact broadcast; each load sets its isGroup extra just
	 * before sending, overwriting the previous value.
	 */
	final static Intent contactsChangedIntent = new Intent("com.zx.android.ACTION_NOTICE_CG");
	private static final String TAG = PlamApp.class.getName();

	private static PlamApp instance;

	public final static PlamApp getInstance()
	{
		return instance;
	}

	public static void clearTempDirs()
	{
		ImageLoader loader = ImageLoader.getInstance();
		loader.clearMemoryCache();
		loader.clearDiskCache();
		clearDirectory(Environment.getExternalStorageDirectory() + "/gaokao/voice/");
		clearDirectory(Environment.getExternalStorageDirectory() + "/gaokao/temp/");
		clearDirectory(Environment.getExternalStorageDirectory() + "/gaokao/files/");
	}

	public final static ChatDatabase getImManager()
	{
		return imManager;
	}

	/**
	 * Passing null removes the same 17 keys that a non-null user writes, which is how logout signs
	 * out; commit writes synchronously before returning.
	 */
	public void saveUser(UserInfo uinfo)
	{
		SharedPreferences settings = getSharedPreferences("piano", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (uinfo == null)
		{
			editor.remove("user.secKey");
			editor.remove("user.id");
			editor.remove("user.name");
			editor.remove("user.project");//专业
			editor.remove("user.schoolName");
			editor.remove("user.studentCode");
			editor.remove("user.language");
			editor.remove("user.sex");
			editor.remove("user.nick");
			editor.remove("user.signature");
			editor.remove("user.headpic");
			editor.remove("user.birth");
			editor.remove("user.phone");
			editor.remove("user.address");
			editor.remove("user.balance");
			editor.remove("user.isCard");
			editor.remove("user.province");
		}
		else
		{
			editor.putString("user.id", uinfo.id);
			editor.putString("user.secKey", uinfo.secKey);
			editor.putString("user.name", uinfo.name);
			editor.putString("user.phone", uinfo.phone);
			editor.putString("user.address", uinfo.address);
			editor.putString("user.birth", uinfo.birth);
			editor.putString("user.project", uinfo.project);
			editor.putString("user.schoolName", uinfo.schoolName);
			editor.putString("user.studentCode", uinfo.studentCode);
			editor.putString("user.language", uinfo.language);
			editor.putString("user.sex", uinfo.sex);
			editor.putString("user.nick", uinfo.nick);
			editor.putString("user.signature", uinfo.signature);
			editor.putString("user.headpic", uinfo.headpic);
			editor.putString("user.balance", uinfo.balance);
			editor.putString("user.isCard", uinfo.isCard);
			editor.putString("user.province", uinfo.province);
		}
		editor.commit();
	}

	/** 注销：清除保存的用户 */
	public void logout()
	{
		saveUser(null);
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);

	}

	public Vibrator vibrator;
	public LocationClient locationClient;
	public LocationListener locationListener;

	void initLocation()
	{
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationListener(this);
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
	}

	void initPush()
	{
		pushAgent = PushAgent.getInstance(this);
		pushAgent.setDebugMode(false);
		MessageHandler messageHandler = new MessageHandler(this);
		pushAgent.setMessageHandler(messageHandler);
		NotificationClickHandler notificationClickHandler = new NotificationClickHandler(this);
		pushAgent.setNotificationClickHandler(notificationClickHandler);
		registerCallback = new RegisterCallback(this);
		pushAgent.setRegisterCallback(registerCallback);
		unregisterCallback = new UnregisterCallback(this);
		pushAgent.setUnregisterCallback(unregisterCallback);
	}

	/**
	 * Returns null unless isLoggedIn is true. Only some stored keys are read back, so phone,
	 * address, birth, balance, isCard and province are not filled here, and missing strings become
	 * empty. A stored sex of "1" gives 男 and anything else, including an absent value, gives 女.
	 */
	public UserInfo loadUser()
	{
		UserInfo user = null;
		if (isLoggedIn())
		{
			user = new UserInfo();
			SharedPreferences settings = getSharedPreferences("piano", Context.MODE_PRIVATE);
			user.secKey = settings.getString("user.secKey", "");
			user.id = settings.getString("user.id", "");
			user.name = settings.getString("user.name", "");
			user.project = settings.getString("user.project", "");
			user.schoolName = settings.getString("user.schoolName", "");
			user.studentCode = settings.getString("user.studentCode", "");
			user.language = settings.getString("user.language", "");
			user.nick = settings.getString("user.nick", "");
			user.headpic = settings.getString("user.headpic", "");
			user.signature = settings.getString("user.signature", "");
			user.sex = settings.getString("user.sex", "").equals("1") ? "男" : "女";
		}
		return user;
	}

	/**
	 * Sends the stored user id and key with the last position values read by getPreference.
	 * Exceptions from submit are caught and dropped, so the caller is not told whether it
	 * succeeded.
	 */
	public void uploadLocation()
	{
		Map<String, String> params = new HashMap<String, String>();// 新建参数表
		params.put("user.secKey", getPreference("user.secKey"));
		params.put("user.id", getPreference("user.id"));
		params.put("user.longitude", getPreference("p.lontitude"));
		params.put("user.latitude", getPreference("p.latitude"));
		params.put("user.location", getPreference("p.address"));
		try
		{
			HttpUtil.submit("https://api.service.example:9443/u/editor?operation=loc", params, "utf-8");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Filled in onCreate as page 1, size 100 and uid, in that order. Both loads rely on index 2
	 * being the uid entry and reset it from preferences before each fetch, sharing this list under
	 * the object's lock.
	 */
	List<KeyValuePair> requestParams = new ArrayList<KeyValuePair>();
	/**
	 * Milliseconds of the last started sync thread; zero lets the first refresh through.
	 */
	long lastGroupSyncTime = 0;
	long lastFriendSyncTime = 0;

	@Override
	public synchronized void loadGroups()
	{
		requestParams.get(2).setValue(getPreference("user.id"));
		Map<String, Contact> byGid = new HashMap<String, Contact>();
		String json = HttpUtil.fetch("https://api.service.example:9443/chat/group/mygroups", requestParams);
		// A null parse result leaves every shared collection untouched. Otherwise the lookup map
		// is built first, then the list and map are cleared and refilled. If two contacts share a
		// gid, the later one wins in the map while the list keeps both.
		ActionResult result = gson.fromJson(json, DateFormats.contactListType);
		if (result != null)
		{
			List<Contact> list = result.getList();
			Iterator iter = list.iterator();
			while (iter.hasNext())
			{
				Contact contact = (Contact) iter.next();
				byGid.put(contact.gid, contact);
			}
			groups.clear();
			groups.addAll(list);
			groupsByGid.clear();
			groupsByGid.putAll(byGid);
			contactsChangedIntent.putExtra("isGroup", true);
			// Only receivers holding the given permission get this broadcast; isGroup true marks a
			// group change.
			sendBroadcast(contactsChangedIntent, "com.zhaoxin.android.im.permission.RECEIVER_CONTACTS_CHANGE");
		}
	}

	/**
	 * Same steps as loadGroups for friends, keyed by uid and broadcast with isGroup false.
	 */
	synchronized void loadFriends()
	{
		requestParams.get(2).setValue(getPreference("user.id"));
		Map<String, Contact> byUid = new HashMap<String, Contact>();
		String json = HttpUtil.fetch("https://api.service.example:9443/chat/friend/list", requestParams);
		ActionResult result = gson.fromJson(json, DateFormats.contactListType);
		if (result != null)
		{
			List<Contact> list = result.getList();
			Iterator iter = list.iterator();
			while (iter.hasNext())
			{
				Contact contact = (Contact) iter.next();
				byUid.put(contact.uid, contact);
			}
			friends.clear();
			friends.addAll(list);
			friendsByUid.clear();
			friendsByUid.putAll(byUid);
			contactsChangedIntent.putExtra("isGroup", false);
			sendBroadcast(contactsChangedIntent, "com.zhaoxin.android.im.permission.RECEIVER_CONTACTS_CHANGE");
		}
	}

	/**
	 * Starts at most one sync thread per 2000 ms window. With the last start at 10000, a call at
	 * 11500 differs by 1500 and returns, while a call at 12000 passes and records 12000. The time
	 * is recorded before the thread starts, so a failed sync still blocks retries for that window.
	 */
	public void refreshGroups()
	{
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastGroupSyncTime) < 2000)
			return;
		lastGroupSyncTime = currentTime;
		new GroupSyncThread(this).start();
	}

	public void refreshFriends()
	{
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastFriendSyncTime) < 2000)
			return;
		lastFriendSyncTime = currentTime;
		new FriendSyncThread(this).start();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored first so getInstance returns this application for anything called later in
		// startup.
		instance = this;
		PullToRefreshBase.DEBUG = false;
		imManager = DatabaseFactory.getDatabase();

		// This order fixes the indexes the load methods use; uid is empty when isLoggedIn is false
		// and is refreshed from preferences at load time.
		requestParams.add(new KeyValuePair("page", String.valueOf(1)));
		requestParams.add(new KeyValuePair("size", String.valueOf(100)));

		if (isLoggedIn())
		{
			requestParams.add(new KeyValuePair("uid", getPreference("user.id")));
		}
		else
		{
			requestParams.add(new KeyValuePair("uid", ""));
		}
		ShareCallback.getInstance().init(this);

		// The voice, temp and files directories created here are the same paths clearTempDirs
		// empties.
		String voiceDir = Environment.getExternalStorageDirectory() + "/gaokao/voice/";
		File voiceDirFile = new File(voiceDir);
		if (!voiceDirFile.exists())
		{
			voiceDirFile.mkdirs();
		}
		String tempDir = Environment.getExternalStorageDirectory() + "/gaokao/temp/";
		File tempDirFile = new File(tempDir);
		if (!tempDirFile.exists())
		{
			tempDirFile.mkdirs();
		}
		String filesDir = Environment.getExternalStorageDirectory() + "/gaokao/files/";
		File filesDirFile = new File(filesDir);
		if (!filesDirFile.exists())
		{
			filesDirFile.mkdirs();
		}
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		File imageCacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "gaokao/images/cache");
		if (!imageCacheDir.exists())
		{
			imageCacheDir.mkdirs();
		}
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), imageCacheDir.getAbsolutePath());
		ImageLoader loader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher).build();
		// Disk cache is unlimited under gaokao/images/cache with MD5 file names. The
		// frequency-limited memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes, with decoded
		// size capped at 250 by 188. The default display options turn memory caching off, and
		// three download threads run.
		loader.init(new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(250, 188).threadPoolSize(3).threadPriority(4).denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).diskCache(new UnlimitedDiskCache(imageCacheDir)).diskCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(new RoutedImageDownloader(getApplicationContext())).defaultDisplayImageOptions(options).build());
		initLocation();
		initPush();
	}
}
