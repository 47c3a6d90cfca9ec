/*
 * Base activity for the app's screens: it wires the shared title bar, throttles clicks and hides
 * the soft keyboard on taps outside the focused EditText. It also reports pause and resume to
 * MobclickAgent and StatService and routes image results to overridable hooks. The loading dialog
 * is shown and dismissed only through messages to a handler built in onCreate, so those calls need
 * onCreate to have run. Image requests use codes 8 (pick), 9 (storage) and 10 (crop), which
 * onActivityResult maps to onImageSelected or onStorageAvailable. Sharing builds one
 * UMSocialService lazily and reuses it.
 */
package com.norrilia.android.gaokaoplam;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norrilia.android.plam.app.ShareCallback;
import com.norrilia.baseanimation.ui.customview.lodingdialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.wl.android.framework.app.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * 概述：包含基本的UI方法
 */
public class BaseUI extends Activity implements View.OnClickListener {
    /**
     * Time of the last click that onClick acted on, in milliseconds; starting at 0 lets the first
     * click pass the 360 ms check.
     */
    long lastClickTime = 0;
    /**
     * 标题栏
     */
    protected TextView titleView;
    protected ImageButton rightButton;// 定义TitleHeader的右侧的Button
    protected TextView subRightButton;
    protected ImageButton leftButton;
    /**
     * Built in onCreate around loadingDialog; showLoadingDialog sends it message 1 and
     * dismissLoadingDialog message 0.
     */
    private Handler handler;
    private String[] pickOptions = {"选择本地图片", "拍照"};

    /**
     * 概述：压缩并保存图片
     */
    public Bitmap compressAndSave(Bitmap bmp, String filePath) {
        // Re-encodes as JPEG, dropping quality by 5 from 100 until the data is at most 100 KB or
        // quality reaches 0. For example, 140 KB at 100 and 95 KB at 95 stops at 95. The returned
        // bitmap is decoded from those same bytes, which are also written to filePath, so the
        // caller sees the compression loss.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩（质量不低于0）
        while (baos.toByteArray().length > 100 * 1024 && options > 0) {
            baos.reset();//重置baos即清空baos
            options -= 5; // 每次都减少5
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        //保存文件
        FileOutputStream fos = null;
        // On a write failure the loading dialog is dismissed and the decoded bitmap is still
        // returned.
        try {
            fos = new FileOutputStream(filePath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            isBm.close();
            baos.close();
        } catch (Exception ex) {
            dismissLoadingDialog();
            ex.printStackTrace();
            try {
                fos.close();
            } catch (Exception e) {
            }
        }

        return bitmap;
    }

    /**
     * 概述：当图片准备好后
     */
    public void onImageSelected(Bitmap bitmap) {

    }

    public void cropImage(Uri uri) {
        // Asks a crop activity for a square 144 by 144 image returned inline; the result arrives
        // as request code 10, where onActivityResult reads the bitmap from the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 144);
        intent.putExtra("outputY", 144);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 10);
    }


    /**
     * Created by the first configureShare call and reused by every later share.
     */
    private UMSocialService shareService;

    final void configureShare(String targetUrl) {
        if (shareService == null)
            shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 配置需要分享的相关平台

        SocializeConfig config = shareService.getConfig();

        config.enableSIMCheck(false);
        // 配置SSO


        // 添加微信朋友圈
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");

        // This handler is the one flagged with setToCircle for the moments feed, while the next
        // handler, without the flag, serves plain WeChat; both get the same target URL.
        wxHandler.setToCircle(true);
        wxHandler.addToSocialSDK();
        wxHandler.setTargetUrl(targetUrl);
        config.setSsoHandler(wxHandler);
        // 添加微信平台
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxCircleHandler.setTargetUrl(targetUrl);
        config.setSsoHandler(wxCircleHandler);

        // 添加QQ平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.setTargetUrl(targetUrl);
        config.setSsoHandler(qqSsoHandler);


        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.setTargetUrl(targetUrl);
        config.setSsoHandler(qZoneSsoHandler);

        SinaSsoHandler sinaHandler = new SinaSsoHandler();
        sinaHandler.setTargetUrl(targetUrl);
        config.setSsoHandler(sinaHandler);


        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.setTargetUrl(targetUrl);
        config.setSsoHandler(smsHandler);

        // setPlatforms picks which targets appear and setPlatformOrder fixes their order in the
        // share panel; both list the same six.
        config.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
        config.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);


    }

    /**
     * 概述：判断点击位置是否在当前EditText之外
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. Points on an edge count as outside: with left 0 and right 100, x = 100 is
        // outside. A null or non-EditText view gives false, so the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 分享
     */
    protected final void share(String shareContent, String targetUrl) {
        // Handlers are configured only while no service exists, so the targetUrl of later calls is
        // used only if configureShare is called again. The text is sent with a fixed suffix, then
        // set as share content before posting with a ShareCallback.
        if (shareService == null)
            configureShare(targetUrl);
        shareService.shareTo(this, shareContent + "[青云汇]", null);
        shareService.setShareContent(shareContent);
        shareService.postShare(this, null, new ShareCallback(this));
    }

    public void onDataLoaded(String result) {
    }


    /**
     * 概述：选择图片
     */
    public void pickImage(String title, String desc) {
        // The chosen image comes back to onActivityResult as request code 8, where it is read
        // through the ContentResolver and passed to onImageSelected.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 8);
    }

    /**
     * 控件点击事件
     */
    public void click(View v) {

    }

    /**
     * 概述：点击左上角
     */
    public void clickLeft(View v) {
        onBackPressed();
    }

    /**
     * 概述：点击右上角
     */
    public void clickRight(View v) {

    }


    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatched;

        // ChatUI gets plain dispatch with no keyboard handling.
        if (this.getClass().getName().equals(ChatUI.class.getName())) {
            isDispatched = super.dispatchTouchEvent(ev);
        } else {

            // Only ACTION_DOWN checks the focused view and may hide the keyboard; the event is
            // still dispatched normally afterwards.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isTouchOutsideEditText(v, ev)) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //dispatchTouchEvent是分配事件，要么给子控件，要么给自己，开始调用dispatchTouchEvent说明事件已经分配给了当前页面，如果true则表示事件已消化，如果false则需要调用onTouchEvent继续处理
                isDispatched = super.dispatchTouchEvent(ev);
            } else {
                // Other actions go straight to the window and fall back to onTouchEvent when no
                // view consumes them.
                if (getWindow().superDispatchTouchEvent(ev)) {
                    isDispatched = true;
                } else {
                    isDispatched = onTouchEvent(ev);
                }
            }
        }
        return isDispatched;
    }

    /**
     * Created at the start of onCreate and handed to the handler, which does the actual showing
     * and dismissing.
     */
    LoadingDialog loadingDialog;
    public void showLoadingDialog() {
        handler.sendEmptyMessage(1);
    }

    public void dismissLoadingDialog() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Alias for showLoadingDialog, called by BaseTablesUI when a filter changes.
     */
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled result for any request code only dismisses the loading dialog and returns,
        // so no hook is called.
        if (resultCode == RESULT_CANCELED) {// 操作被取消
            dismissLoadingDialog();
            return;
        }
        ContentResolver resolver = getContentResolver();

        switch (requestCode) {
            case 8:

                try {
                    // Failures reading the picked image are logged and told in a toast, and
                    // onImageSelected is not called.
                    onImageSelected(MediaStore.Images.Media.getBitmap(resolver, data.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                    App.showToast("获取图片失败");
                }
                break;
            case 9:

                // The dialog is shown before the storage check, so a subclass's onStorageAvailable
                // is expected to dismiss it; without a storage card it is dismissed here.
                showLoadingDialog();
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 判断是否有SD卡

                    onStorageAvailable();

                else {
                    dismissLoadingDialog();
                    App.showToast("未找到存储卡，无法存储照片！");
                }
                break;
            case 10:
                // Only the bitmap under the "data" extra is used, which cropImage requests with
                // return-data; with no extras nothing is called.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    onImageSelected(photo);
                }

                break;
        }

    }

    public void onStorageAvailable() {

    }

    @Override
    public void onClick(View v) {
        //避免快速点击同一元素的时候触发多次问题
        long now = System.currentTimeMillis();
        // Clicks within 360 ms of the last handled one are dropped for every view. For example,
        // with clicks at 1000, 1200 and 1400 ms, the second is dropped (200 ms) and the third is
        // handled (400 ms).
        if (now - lastClickTime >= 360) {
            lastClickTime = now;
            switch (v.getId()) {
                // Both right-side title buttons go to clickRight; ids outside the title bar go to
                // click.
                case R.id.btn_right:
                case R.id.btn_sright:
                    clickRight(v);
                    break;
                case R.id.btn_left:
                    clickLeft(v);
                    break;
                default:
                    click(v);
                    break;
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is built before super.onCreate and the handler right after it, so both exist
        // before any subclass code that follows its super call.
        loadingDialog = new LoadingDialog(this);
        super.onCreate(savedInstanceState);
        handler = new LoadingHandler(loadingDialog);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Dismissal is queued through the handler like every other dialog request.
        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each resume report to MobclickAgent and StatService has a matching pause report here.
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    /**
     * 概述：当title改变时，改变titlebar上的标题
     */
    public void setTitle(CharSequence title) {
        // The title-bar views are looked up on each call, so setTitle must come after
        // setContentView, as in AboutUI. When the layout has no header_title view, only the
        // activity title changes. Otherwise this activity becomes the click listener of the three
        // title buttons, so onClick routes them.
        super.setTitle(title);
        titleView = (TextView) findViewById(R.id.header_title);// 定义TitleHeader的标题
        if (titleView != null) {
            rightButton = (ImageButton) findViewById(R.id.btn_right);// 定义TitleHeader的右侧的Button


            subRightButton = (TextView) findViewById(R.id.btn_sright);


            titleView.setText(title);


            leftButton = (ImageButton) findViewById(R.id.btn_left);// 定义TitleHeader的左侧的Button
            leftButton.setOnClickListener(this);
            subRightButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }
    }
}
