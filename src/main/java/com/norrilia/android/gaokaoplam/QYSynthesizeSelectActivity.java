/*
 * Filter screen for the expert search, restored from and returned through the same intent extras.
 * Two independent toggles (video, course) and three mutually exclusive roles are tracked in
 * checkedItems. The chosen role is encoded in rid as its index minus one. Two picker dialogs set
 * cway and ctime through onItemClick, with pickerType telling which picker is open. Two flags
 * toggle the popularity and comment sort icons. The insure button writes every value back into the
 * launching intent and finishes with result code 4.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;

import java.util.ArrayList;

public class QYSynthesizeSelectActivity extends BaseUI implements
		AdapterView.OnItemClickListener {
	private TextView moveView, classView, xueZhangView, dTeacherView,
			jTeacherView, skStyleView, skTimeView, renQiView, paiXuView,
			insureView;
	private ImageButton skStyleButton, skTimeButton, renQiButton, paiXuButton;
	/**
	 * Slot meaning by index: 0 video, 1 course, 2 xue_zhang, 3 d_tearcher, 4 j_tearch; seven slots
	 * are created but only 0 to 4 are used here.
	 */
	private ArrayList<Boolean> checkedItems;
	private boolean renqi = false;
	private boolean pinglun = false;

	private String video = "";
	private String couse = "";
	private String cway = ""; // 授课方式: 0.在线教学 1.学生上门 2.协商地点 3.老师上门
	/**
	 * Role code derived as index minus one: index 2 gives "1", 3 gives "2", 4 gives "3"; empty
	 * when no role is chosen.
	 */
	public String rid = "";
	private String ctime = ""; // 授课时间

	private int pickerType = 0; // 1.授课方式. 2.授课时间

	/**
	 * Index of the checked role (2 to 4), or -1 when none is checked.
	 */
	private int selectedIndex = -1;
	private int skStyleIndex = 0;
	private int skTimeIndex = 0;

	/**
	 * Un-checks the previously chosen role view so at most one stays on, then sets rid. With
	 * recover true, selectedIndex already equals position, so that branch flips the restored item
	 * on instead; for example, rid "1" restores index 2 and checks xue_zhang.
	 */
	private void selectPosition(int position, boolean recover) {

		if (selectedIndex == 2) { // 上一个位置

			toggleItem(xueZhangView, 2, false);
		} else if (selectedIndex == 3) {
			toggleItem(dTeacherView, 3, false);
		} else if (selectedIndex == 4) {
			toggleItem(jTeacherView, 4, false);
		}
		// Example: tapping d_tearcher while xue_zhang is chosen switches index 2 off, then sets
		// rid to "2" and selectedIndex to 3.
		rid = String.valueOf(position - 1);
		if (!recover) {

			selectedIndex = position;
		}
	}

	/**
	 * Flips checkedItems[index] and restyles the view. Checking a role that is not current calls
	 * selectPosition to swap roles. Un-checking the current role clears the selection only when
	 * select is true, that is, on a direct tap.
	 */
	private void toggleItem(View v, int index, boolean select) {
		TextView textView = (TextView) v;
		boolean checked = !checkedItems.get(index);

		// index is an int, so remove(int) drops by position; adding back at the same position
		// keeps the list at seven entries.
		checkedItems.remove(index);
		checkedItems.add(index, checked);

		int id = 0;
		if (checked) {
			id = R.drawable.qy_arc_di_white_bian_font;
			textView.setTextColor(getResources().getColor(R.color.qy_font2));

			if (index > 1 && index != selectedIndex) {
				// 重新选择学长、大老师、家教
				selectPosition(index, false);
			}
		} else {
			id = R.drawable.qy_di_white_bian_qian_font;
			textView.setTextColor(getResources().getColor(R.color.qy_font6));

			if (index > 1 && index == selectedIndex && select) {

				selectedIndex = -1;
				rid = "";

			}
		}
		textView.setBackgroundResource(id);
	}

	/**
	 * Returns "" for any value other than "0" to "3"; restoreState uses that to decide whether
	 * cway can be parsed.
	 */
	private String getCwayName() {
		if (cway.equals("0")) {
			return "在线教学";
		} else if (cway.equals("1")) {
			return "学生上门";
		} else if (cway.equals("2")) {
			return "协商地点";
		} else if (cway.equals("3")) {
			return "老师上门";
		} else {
			return "";
		}
	}

	/**
	 * Every string extra must be present, since equals is called on each; the toggles run before
	 * refreshIcons so all views reflect the restored state.
	 */
	private void restoreState() {
		Intent intent = getIntent();
		renqi = intent.getBooleanExtra("renqi", false);
		pinglun = intent.getBooleanExtra("pinglun", false);

		video = intent.getStringExtra("video");
		couse = intent.getStringExtra("couse");
		cway = intent.getStringExtra("cway");
		rid = intent.getStringExtra("rid");
		ctime = intent.getStringExtra("ctime");

		if (!video.equals("")) {
			toggleItem(moveView, 0, false);
		}

		if (!couse.equals("")) {
			toggleItem(classView, 1, false);
		}

		if (!getCwayName().equals("")) {
			// Reached only for "0" to "3", so the index stays inside skStyleOptions' four entries.
			skStyleIndex = Integer.parseInt(cway);
			skStyleView.setText(skStyleOptions().get(skStyleIndex)[0]);

		}

		if (!ctime.equals("")) {
			// ctime must be "0" to "6" to index the seven entries of skTimeOptions.
			skTimeIndex = Integer.parseInt(ctime);
			skTimeView.setText(skTimeOptions().get(skTimeIndex)[0]);

		}

		if (!rid.equals("")) {
			// rid is stored as index minus one, so adding one recovers the view index; rid "2"
			// gives 3 (d_tearcher).
			selectedIndex = Integer.parseInt(rid) + 1;
			selectPosition(selectedIndex, true);
		}
		refreshIcons();
	}

	private void refreshIcons() {
		if (renqi) {
			renQiButton.setImageResource(R.drawable.qy_select_top);
		} else {
			renQiButton.setImageResource(R.drawable.qy_select);
		}

		if (pinglun) {
			paiXuButton.setImageResource(R.drawable.qy_select_top);
		} else {
			paiXuButton.setImageResource(R.drawable.qy_select);
		}

	}

	/**
	 * Each entry is {label, code}, and each code equals the entry's list position, which
	 * onItemClick relies on by storing String.valueOf(position).
	 */
	public ArrayList<String[]> skStyleOptions() {
		ArrayList<String[]> list = new ArrayList<String[]>();
		list.add(new String[] { "在线教学", "0" });
		list.add(new String[] { "学生上门", "1" });
		list.add(new String[] { "协商地点", "2" });
		list.add(new String[] { "老师上门", "3" });
		return list;
	}

	public ArrayList<String[]> skTimeOptions() {
		ArrayList<String[]> list = new ArrayList<String[]>();
		list.add(new String[] { "星期一", "0" });
		list.add(new String[] { "星期二", "1" });
		list.add(new String[] { "星期三", "2" });
		list.add(new String[] { "星期四", "3" });
		list.add(new String[] { "星期五", "4" });
		list.add(new String[] { "星期六", "5" });
		list.add(new String[] { "星期天", "6" });
		return list;
	}

	@Override
	public void click(View view) {
		switch (view.getId()) {
		case R.id.have_move:
			toggleItem(view, 0, false);
			break;
		case R.id.have_class:
			toggleItem(view, 1, false);
			break;
		case R.id.xue_zhang:
			toggleItem(view, 2, true);
			break;
		case R.id.d_tearcher:
			toggleItem(view, 3, true);

			break;
		case R.id.j_tearch:
			toggleItem(view, 4, true);
			break;
		case R.id.select_sk_style:
			// pickerType is set before the listener is attached, so onItemClick knows which list
			// the position refers to.
			CollegePickerDialog dialog = new CollegePickerDialog(this,
					skStyleOptions());
			dialog.setSelectedIndex(skStyleIndex);
			pickerType = 1;
			dialog.setOnItemClickListener(this);
			break;
		case R.id.select_time:
			dialog = new CollegePickerDialog(this, skTimeOptions());
			dialog.setSelectedIndex(skTimeIndex);
			pickerType = 2;
			dialog.setOnItemClickListener(this);
			break;
		case R.id.select_renqi:
			renqi = !renqi;
			refreshIcons();
			break;
		case R.id.select_paixu:
			pinglun = !pinglun;
			refreshIcons();
			break;

		// Writes results into the same intent that carried the initial state, so a later launch
		// with it restores this screen; video and couse become "1" or "".
		case R.id.insure:
			Intent intent = getIntent();
			video = checkedItems.get(0) ? "1" : "";
			couse = checkedItems.get(1) ? "1" : "";
			intent.putExtra("renqi", renqi);
			intent.putExtra("pinglun", pinglun);
			intent.putExtra("video", video);
			intent.putExtra("couse", couse);
			intent.putExtra("rid", rid);
			intent.putExtra("cway", cway);
			intent.putExtra("ctime", ctime);
			setResult(4, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qysynthesize_select);
		setTitle("青云专家");

		checkedItems = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			checkedItems.add(false);
		}

		moveView = (TextView) findViewById(R.id.have_move);
		classView = (TextView) findViewById(R.id.have_class);
		xueZhangView = (TextView) findViewById(R.id.xue_zhang);
		dTeacherView = (TextView) findViewById(R.id.d_tearcher);
		jTeacherView = (TextView) findViewById(R.id.j_tearch);
		skStyleView = (TextView) findViewById(R.id.sk_style);
		skStyleButton = (ImageButton) findViewById(R.id.select_sk_style);

		skTimeView = (TextView) findViewById(R.id.sk_tiem);
		skTimeButton = (ImageButton) findViewById(R.id.select_time);
		renQiView = (TextView) findViewById(R.id.ren_qi);
		renQiButton = (ImageButton) findViewById(R.id.select_renqi);
		paiXuView = (TextView) findViewById(R.id.pai_xu);
		paiXuButton = (ImageButton) findViewById(R.id.select_paixu);
		insureView = (TextView) findViewById(R.id.insure);

		moveView.setOnClickListener(this);
		classView.setOnClickListener(this);
		xueZhangView.setOnClickListener(this);
		dTeacherView.setOnClickListener(this);
		jTeacherView.setOnClickListener(this);
		skStyleButton.setOnClickListener(this);
		skTimeButton.setOnClickListener(this);
		renQiButton.setOnClickListener(this);
		paiXuButton.setOnClickListener(this);
		insureView.setOnClickListener(this);
		restoreState();
	}

	/**
	 * Example: position 2 in the time picker sets ctime to "2" and shows 星期三.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (pickerType) {
		case 1:
			skStyleIndex = position;
			cway = String.valueOf(position);
			skStyleView.setText(skStyleOptions().get(position)[0]);
			break;
		case 2:
			skTimeIndex = position;
			ctime = String.valueOf(position);
			skTimeView.setText(skTimeOptions().get(position)[0]);
			break;
		}
	}
}
