/*
 * Group card screen: a pull-to-refresh list of members and shared files, with actions to upload,
 * open, download or delete files, open notices or the full member list, and leave or dismiss the
 * group. onCreate reads the group Contact from "item.data", fills the static query list and
 * schedules two delayed handler messages. Loading goes through showProgress, which starts
 * LoadGroupInfoTask, and onRefresh changes page before calling it. Several actions treat the first
 * adapter item as the group's creator. A file chosen in FileManager returns under request code 6
 * and goes to uploadFile.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilia.android.plam.adapter.GroupUserAdapter;
import com.norrilia.android.plam.app.DateFormats;
import com.norrilia.android.plam.app.PlamApp;
import com.norrilia.android.plam.bean.FileItem;
import com.norrilia.android.plam.util.DialogUtils;
import com.norrilia.android.plam.util.IntentFactory;
import com.norrilia.android.plam.view.ActionMenu;
import com.wl.android.framework.app.App;
import com.wl.android.framework.data.UserCache;
import com.wl.android.framework.http.KeyValuePair;
import com.wl.android.framework.http.UploadTask;
import com.wl.android.framework.log.Logger;
import com.xjf.filedialog.FileManager;
import com.zx.andorid.chat.model.Contact;
import com.zx.andorid.support.gallery.GalleryAnimationActivity;
import com.zx.andorid.support.lib.AnimationRect;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 班级信息
public class GroupInfoUI extends BaseUI implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Static, so every instance shares it; onCreate clears it and refills it with page, size, gid
     * and id as strings.
     */
    static List<KeyValuePair> memberList = new ArrayList();
    boolean hasNextPage = false;
    int page = 1;
    /**
     * Page size sent with the member query; with page 1 and size 8, the first request asks for the
     * first 8 entries.
     */
    int pageSize = 8;
    GroupUserAdapter adapter;
    PullToRefreshListView listView;
    protected Handler refreshHandler = new RefreshHandler(this);
    Gson gson = new Gson();
    Type listType = new FileListTypeToken(this).getType();
    /**
     * Built once, on the first file click, and reused; its confirm button calls
     * onClick(DialogInterface, int).
     */
    AlertDialog deleteDialog;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshBase) {
        // When hasNextPage is set, the page number advances and the list reloads. Otherwise
        // GroupInfoRefreshCompleteRunnable is posted after 600 ms.
        if (refreshBase.isFooterShown()) {// 加载更多
            if (hasNextPage) {
                page++;
                showProgress();
            } else {
                refreshHandler.postDelayed(new GroupInfoRefreshCompleteRunnable(this), 600);
            }
        } else {
            // A pull from the top stamps the header with the current date and time, then reloads
            // from page 1.
            String label = DateUtils.formatDateTime(App.getApp(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshBase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
            page = 1;// 第1页
            showProgress();
        }
    }

    Contact groupInfo;

    /**
     * Local folder for downloaded group files; isInsideSaveFolder keeps the files opened or
     * downloaded in onClick inside it.
     */
    String savePath = Environment.getExternalStorageDirectory() + "/gaokao/files/";

    void uploadFile(String... fpath) throws IOException {
        // The upload folder is "im/" plus today's date in DateFormats.DATE_FORMAT, and time is the
        // current epoch millis; both go into the signature and into the form.
        String dir = "im" + File.separator + DateFormats.DATE_FORMAT.format(new Date());
        String time = String.valueOf(System.currentTimeMillis());
        // apiKey carries only the first six characters of the signature, lowercased, so sign must
        // return at least six characters or substring throws.
        String key = DialogUtils.sign(dir + "FILE" + time, "UPLOAD_SIGN_KEY");
        FormBodyPart[] parts = {
                new FormBodyPart("dir", StringBody.create(dir, "Content-Type", Charset.forName("UTF-8"))),
                new FormBodyPart("type", StringBody.create("FILE", "Content-Type", Charset.forName("UTF-8"))),
                new FormBodyPart("picInfo", StringBody.create("", "Content-Type", Charset.forName("UTF-8"))),
                new FormBodyPart("time", StringBody.create(time, "Content-Type", Charset.forName("UTF-8"))),
                new FormBodyPart("apiKey", StringBody.create(key.substring(0, 6).toLowerCase(), "Content-Type", Charset.forName("UTF-8")))
        };
        Map<String, String> kvs = new HashMap<String, String>();
        // The size comes from available() on a freshly opened stream, which is closed right away;
        // only fpath[0] is described, though the whole array is passed to the upload.
        InputStream ins = new FileInputStream(fpath[0]);
        kvs.put("cfile.normalSize", String.valueOf(ins.available()));
        ins.close();
        kvs.put("cfile.type", "3");
        // The name is the part between the last "/" and the last "."; "/sdcard/docs/plan.pdf"
        // gives name "plan" and filetype "pdf". A path with no dot makes substring throw, and
        // onActivityResult catches and logs that.
        kvs.put("cfile.name", fpath[0].substring(fpath[0].lastIndexOf("/") + 1, fpath[0].lastIndexOf(".")));
        kvs.put("cfile.group.id", groupInfo.gid);
        kvs.put("cfile.user.id", PlamApp.getInstance().getPreference("user.id"));
        kvs.put("cfile.filetype", fpath[0].substring(fpath[0].lastIndexOf(".") + 1));
        UploadTask uploadTask = new UploadTask("http://img.fileserver.example/api/upload", fpath, null, parts);
        uploadTask.setContext(this);
        // The metadata map is not part of the upload form; it goes to GroupFileUploadCallback
        // along with this activity.
        uploadTask.setCallback(new GroupFileUploadCallback(this, kvs));
        uploadTask.execute();
    }

    /**
     * Returns true, so clickLeft and onBackPressed always go on to the base behaviour.
     */
    boolean isLeaveAllowed() {
        return true;
    }

    public void clickLeft(View v) {
        if (isLeaveAllowed()) {
            super.clickLeft(v);
        }
    }

    ActionMenu memberDialog = null;

    public void clickRight(View v) {
        // Nothing happens until the adapter has items, because the menu needs the first item's id
        // as the creator id.
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            // The menu is built only once; later changes to the first item do not update its
            // creator id.
            if (memberDialog == null) {
                String creatorId = adapter.getItems().get(0).id;
                memberDialog = new ActionMenu(this, 0, creatorId);
                memberDialog.setOnClickListener(this);
            }
            memberDialog.show();
        }
    }

    @Override
    public void showProgress() {
        // onRefresh calls this after setting page, so each load starts from the paging state at
        // that moment.
        new LoadGroupInfoTask(this).execute();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 6 matches the startActivityForResult call for FileManager in
            // onItemClick; the picker returns the chosen path as "filepath".
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    String fpath = data.getStringExtra("filepath");
                    try {
                        uploadFile(fpath);
                    } catch (Exception e) {
                        Logger.e("获取文件错误", e);
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        if (isLeaveAllowed()) {
            super.onBackPressed();
        }
    }

    FileItem selectedFile;//选中的文件

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selectedFile is set in onItemClick just before the dialog is shown, so this deletes the
        // file tapped last.
        new DeleteFileTask(this).execute(selectedFile.id);
    }

    long lastClickTime = 0;

    public void onClick(View v) {
        super.onClick(v);
        long now = System.currentTimeMillis();
        // super.onClick runs first, so the base class handles clicks even when this 360 ms
        // debounce drops them.
        if (now - lastClickTime >= 360) {// 360毫秒之内算双击
            lastClickTime = now;
        } else// 连续双击
        {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_notice:
                boolean isPub = false;
                try {
                    // The user counts as publisher when they are the first adapter item; an empty
                    // list or a null id throws, the error is swallowed, and the flag stays false.
                    isPub = adapter.getItems().get(0).id.equals(PlamApp.getInstance().getPreference("user.id"));
                } catch (Exception e) {

                }
                // Forwards every extra of this screen, including "item.data", plus the publisher
                // flag.
                startActivity(new Intent(this, GroupNoticeUI.class)
                        .putExtras(getIntent())
                        .putExtra("isPub", isPub));
                break;
            case R.id.f_btn:
                FileItem fi = (FileItem) v.getTag();
                TextView fb = (TextView) v;
                // The local copy is savePath plus name, id and extension; name "notes", id "42"
                // and type "doc" give "notes42.doc".
                File f = new File(savePath, fi.name + fi.id + "." + fi.filetype);
                if (fi.filetype != null) {
                    // The extension is compared case-insensitively; images open in the gallery
                    // from fi.path with one null rect, and the local file f is not used.
                    if ("JPG".equals(fi.filetype.toUpperCase()) || "JPEG".equals(fi.filetype.toUpperCase()) || "PNG".equals(fi.filetype.toUpperCase())) {//图片打开
                        ArrayList<AnimationRect> rectList = new ArrayList<AnimationRect>();
                        rectList.add(null);
                        startActivity(GalleryAnimationActivity.newIntent(new String[]{fi.path}, rectList, 0));
                    } else {
                        // A name or type with ".." that resolves outside savePath stops here, and
                        // nothing is opened or downloaded.
                        if (!isInsideSaveFolder(f)) {
                            break;
                        }
                        Intent intent = null;
                        // The button label decides: "下载" starts DownloadThread to fetch the file
                        // into f, and any other label opens the existing local file.
                        if ("下载".equals(fb.getText().toString())) {
                            showLoadingDialog();
                            new DownloadThread(this, fi, f).start();
                        } else {
                            intent = IntentFactory.openFile(f.getAbsolutePath());
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.btn_moreusers:
                Intent in = new Intent(this, GroupUsersUI.class);
                in.putExtras(getIntent());
                startActivity(in);
                break;
            case R.id.exitgroup:
                boolean isCreator = false;
                try {
                    // Same first-item rule as the notice button: the creator dismisses the group,
                    // and anyone else quits it, including when the check throws.
                    isCreator = adapter.getItems().get(0).id.equals(PlamApp.getInstance().getPreference("user.id"));
                } catch (Exception e) {

                }
                if (isCreator) {
                    new DismissGroupTask(this).execute(groupInfo.gid);
                } else {
                    new QuitGroupTask(this).execute(groupInfo.gid, PlamApp.getInstance().getPreference("user.id"));
                }
                break;
        }
    }

    private boolean isInsideSaveFolder(File f) {
        try {
            // The trailing separator stops a sibling folder such as ".../files2" from matching as
            // a prefix; if canonicalization fails, the file counts as outside.
            String base = new File(savePath).getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_group_info);
        setTitle("班级名片");
        rightButton.setImageResource(R.drawable.qy_point);
        rightButton.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);//刷新监听
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 底部标签文字
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");  // 小标签下文字
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");// 加载状态标签文字
        // Turns off pulling in both directions, so the footer labels set above show only once
        // another mode is set.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);// 不允许下拉（不允许刷新）
        adapter = new GroupUserAdapter(this, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        listView.setAdapter(adapter);
        groupInfo = (Contact) getIntent().getSerializableExtra("item.data");
        // Cleared first because the static list may still hold values from an earlier instance.
        memberList.clear();
        memberList.add(new KeyValuePair("page", String.valueOf(page)));
        memberList.add(new KeyValuePair("size", String.valueOf(pageSize)));
        memberList.add(new KeyValuePair("gid", groupInfo.gid));
        memberList.add(new KeyValuePair("id", groupInfo.gid));
        List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
        kvs.add(new KeyValuePair("id", groupInfo.gid));
        kvs.add(new KeyValuePair("uid", PlamApp.getInstance().getPreference("user.id")));
        // Both messages carry the same id and uid list and arrive 120 ms and 360 ms after
        // creation; what each does is up to RefreshHandler.
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(0, kvs), 120);
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(1, kvs), 360);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 1 so it is not delivered after destroy; message 0 is not
        // removed.
        refreshHandler.removeMessages(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is moved down by one before asking the adapter, so list position 0 becomes
        // -1.
        int listPosition = position - 1;
        int viewType = adapter.getItemViewType(listPosition);
        if (viewType == 1) {//点击了添加
            showLoadingDialog();
            startActivityForResult(new Intent(this, FileManager.class), 6);
            dismissLoadingDialog();
        } else if (viewType == 2) {//点击了文件
            selectedFile = adapter.getFileItem(listPosition);
            if (deleteDialog == null) {
                deleteDialog = new AlertDialog.Builder(this)
                        .setTitle("系统提示")
                        .setMessage("确认删除该文件?")
                        .setPositiveButton("确认", this)
                        .setNegativeButton("取消", null)
                        .create();
            }
            String uid = PlamApp.getInstance().getPreference("user.id");
            // Compares the current user with the file's uploader id.
            boolean isCreator = uid.equals(selectedFile.uid);
            boolean isManager = false;
            Contact me = UserCache.groupMembers.get(uid);
            // By operator precedence this reads "1".equals(manager) || (items != null && me ==
            // first item); the second test compares references, so me must be the very object at
            // adapter position 0.
            if (me != null && ("1".equals(me.manager) || adapter.getItems() != null && me == adapter.getItems().get(0))) {
                isManager = true;
            }
            // Only the file's uploader, or a current user whose own manager flag is "1" or who is
            // the group's creator (the first member), gets the delete prompt.
            if (isCreator || isManager) {// 管理员和创建者
                deleteDialog.show();
            }
        }
    }
}
