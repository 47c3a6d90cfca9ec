/*
 * Shows a college taken from the launching intent and lets a logged-in user book a phone
 * consultation with it. bindSchool fills the header from the College, hides each of four feature
 * labels whose flag is not "1", and fills a grid according to the college type. An optional remark
 * is edited in QYInputBeiZhuActivity and comes back through onActivityResult. Submitting checks
 * login, then the name and phone, and posts the appointment through AppointmentTask. The
 * ActionCallback methods then close the loading dialog, showing the server message when there is a
 * result.
 */
package com.norrilia.android.gaokaoplam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilia.android.plam.adapter.CollegeGridAdapter;
import com.norrilia.android.plam.bean.ActionResult;
import com.norrilia.android.plam.bean.College;
import com.norrilia.android.plam.util.ActionCallback;
import com.norrilia.android.plam.util.AppointmentTask;
import com.norrilia.android.plam.util.BitmapUtil;
import com.norrilia.android.plam.util.DialogUtils;
import com.wl.android.framework.app.App;
import com.wl.android.framework.http.Param;

import java.util.ArrayList;

public class QYPhoneConsultActivity extends BaseUI implements ActionCallback {
    private ImageView imageView;
    private TextView nameView;
    private TextView addressView;
    private ImageView logoView;
    private TextView teacherView;
    private TextView provinceView;
    private TextView degreeView;
    private TextView majorView;
    private GridView gridView;
    private EditText nameInput;
    private EditText phoneInput;
    private TextView remarkShow;
    private TextView remarkAdd;
    private TextView insureButton;
    private ImageLoader imageLoader;
    private DisplayImageOptions topImageOptions;
    private DisplayImageOptions logoOptions;
    /**
     * Empty means there is no remark: refreshRemark hides the remark line, and an empty value is
     * sent.
     */
    private String remark = "";
    AlertDialog loginDialog;
    /**
     * Read from the launching intent; its id is sent as the appointment target.
     */
    private College school;
    boolean firstDialogShow = true;

    private void bindSchool() {
        // Expects a College under the data extra.
        this.school = ((College)getIntent().getSerializableExtra("data"));


        this.imageLoader.displayImage(this.school.headpic, this.imageView, this.topImageOptions);
        this.nameView.setText(this.school.name);
        this.addressView.setText(this.school.location);

        // Each flag from c1 to c4 keeps its label visible only when it equals "1"; any other value
        // hides the label.
        if (!this.school.c1.equals("1"))
            this.teacherView.setVisibility(View.GONE);
        if (!this.school.c2.equals("1"))
            this.provinceView.setVisibility(View.GONE);
        if (!this.school.c3.equals("1"))
            this.degreeView.setVisibility(View.GONE);
        if (!this.school.c4.equals("1"))
            this.majorView.setVisibility(View.GONE);
        CollegeGridAdapter adapter = new CollegeGridAdapter(this, this.school.getType(), null);
        this.gridView.setAdapter(adapter);
        // Applies the starting empty remark, which hides the remark line.
        refreshRemark();
    }

    private void initViews() {
        this.imageView = ((ImageView)findViewById(R.id.image));
        this.addressView = ((TextView)findViewById(R.id.address));
        this.nameView = ((TextView)findViewById(R.id.name));
        this.logoView = ((ImageView)findViewById(R.id.logo));
        this.teacherView = ((TextView)findViewById(R.id.jiaoshi));
        this.provinceView = ((TextView)findViewById(R.id.shengfen));
        this.degreeView = ((TextView)findViewById(R.id.xuewei));
        this.majorView = ((TextView)findViewById(R.id.zhuanye));
        this.gridView = ((GridView)findViewById(R.id.gridview));
        this.nameInput = ((EditText)findViewById(R.id.input_name));
        this.phoneInput = ((EditText)findViewById(R.id.add_phone_number));
        this.remarkShow = ((TextView)findViewById(R.id.show_beizhu));
        this.remarkAdd = ((TextView)findViewById(R.id.add_beizhu));
        this.insureButton = ((TextView)findViewById(R.id.insure));
        // bindSchool runs only after every view has been looked up, because it writes into them.
        bindSchool();
        this.remarkAdd.setOnClickListener(this);
        this.insureButton.setOnClickListener(this);
    }

    private void refreshRemark() {
        // The remark line is shown only for a non-empty remark, after a fixed prefix.
        if (this.remark.equals(""))
            this.remarkShow.setVisibility(View.GONE);
        else {
            this.remarkShow.setVisibility(View.VISIBLE);
            this.remarkShow.setText("备注信息：" + this.remark);
        }
    }

    private void submitAppointment() {
        ArrayList<Param> params = new ArrayList<>();
        String name = this.nameInput.getText().toString().trim();
        String phone = this.phoneInput.getText().toString().trim();
        // Input is trimmed first, so whitespace-only text counts as empty; the phone is then
        // checked only for length, where 11 characters pass and 10 or 12 show an error toast.
        if (name.equals("") || phone.equals(""))
            App.showToast("输入不能为空");
        else if (phone.length() != 11)
            App.showToast("电话号码输入有误");
        else {
            params.add(new Param("atype", "1"));
            params.add(new Param("tid", this.school.id));
            params.add(new Param("name", name));
            params.add(new Param("phone", phone));
            params.add(new Param("remark", this.remark));
            // The loading dialog is closed by onActionResult or onFailure.
            showLoadingDialog();
            new AppointmentTask(this, params, "https://api.service.example:9443/u/apointment/pub", this, "电话预约").execute();
        }
    }

    void showLoginDialog() {
        if (this.loginDialog == null)
            this.loginDialog = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("你暂未登录!\n确认登录系统？").setPositiveButton("确认", new LoginDialogListener(this)).setNeutralButton("取消", null).create();
        this.loginDialog.show();
        // Adjusted after show() and only on the first show, because the same dialog instance is
        // reused afterwards.
        if (this.firstDialogShow) {
            DialogUtils.adjustDialog(this.loginDialog);
            this.firstDialogShow = false;
        }
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.add_beizhu:
                Intent intent = new Intent(this, QYInputBeiZhuActivity.class);
                intent.putExtra("title", "电话咨询");
                intent.putExtra("hint", "请问题大致描述方便专家快熟针对问题直接回答，200字以内");
                // The current remark is handed over so the editor starts from it; the edited text
                // comes back under value with result code 2.
                intent.putExtra("content", this.remark);
                startActivityForResult(intent, 1);
                break;
            case R.id.insure:
                // Login is checked before the form, so a user who is not logged in gets the prompt
                // and nothing is validated or sent.
                if (!App.getInstance().isLoggedIn()) {
                    showLoginDialog();
                    return;
                }
                submitAppointment();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1) && (resultCode == 2)) {
            // Replaces the remark and redraws its line.
            this.remark = data.getStringExtra("value");
            refreshRemark();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qyphone_consult);
        setTitle("电话咨询");
        // The image options and loader must exist before initViews, because bindSchool displays
        // the header image through them.
        this.topImageOptions = BitmapUtil.createOptions(360);
        this.logoOptions = BitmapUtil.createDefaultOptions();
        this.imageLoader = ImageLoader.getInstance();
        initViews();
    }

    @Override
    public void onFailure(String message) {
        // Only closes the dialog; the form keeps its input, so the user can submit again.
        dismissLoadingDialog();
    }

    @Override
    public <T> void onActionResult(ActionResult<T> result, String action) {
        // The server message is shown whatever the outcome, then the loading dialog is closed.
        App.showToast(result.getMsg());
        dismissLoadingDialog();
    }
}
