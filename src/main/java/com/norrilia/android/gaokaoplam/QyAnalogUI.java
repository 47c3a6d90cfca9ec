/*
 * Lets the user fill a mock application form of six volunteer slots, A to F, editing one at a
 * time. currentIndex picks the slot. showVolunteer copies that slot's school, code, obey flag and
 * majors into the views, and the text watchers and checkbox listener copy edits back into
 * whichever slot currentIndex names. Schools come from a fixed five-row list or from another
 * screen, whose picks return as a SchoolChoice list under "backData" and are merged by
 * applyResult. Each major field opens a picker, a major screen or a recommendation screen
 * depending on what the slot already holds, and "make" hands all six slots on.
 */
package com.norrilia.android.gaokaoplam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilia.android.gaokaoplam.dialog.CollegePickerDialog;
import com.norrilia.android.plam.model.AppConfig;
import com.norrilia.android.plam.model.SchoolChoice;
import com.norrilia.android.plam.model.Volunteer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模拟填报
 */

public class QyAnalogUI extends BaseUI implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	private ListView subjectList;
	/**
	 * Each entry is {school name, school code}; the list shows element 0, and onItemClick copies
	 * both.
	 */
	List<String[]> schoolList = new ArrayList<String[]>();
	EditText schoolEdit;
	TextView codeView;
	/**
	 * Six slots, indexed 0 to 5 for the labels A to F; created in onCreate before any view reads
	 * them.
	 */
	List<Volunteer> volunteers = new ArrayList<Volunteer>();
	private CheckBox obeyCheck;

	/**
	 * Slot being edited; starts at 0 and is changed only by the A to F buttons. The watchers and
	 * listeners below always write into volunteers.get(currentIndex).
	 */
	int currentIndex; // 当前志愿

	/**
	 * Fills one major field per entry of majors, so majors must have at most six entries. Setting
	 * the edit, the code and the checkbox fires the watchers and onCheckedChanged, which write the
	 * same values back into the slot at currentIndex. Callers therefore set currentIndex to the
	 * shown slot first.
	 */
	private void showVolunteer(Volunteer volunteer, String type) {
		int ids[] = { R.id.ea, R.id.eb, R.id.ec, R.id.ed, R.id.ee, R.id.ef };
		for (int i = 0; i < volunteer.majors.length; i++) {
			((TextView) findViewById(ids[i])).setText(volunteer.majors[i]);
		}
		schoolEdit.setText(volunteer.school);
		codeView.setText(volunteer.code);
		obeyCheck.setChecked(volunteer.isObey);
		((TextView) findViewById(R.id.type)).setText(type);
		// Moves the cursor to the end of the school name; skipped when the slot has no school.
		if (volunteer.school != null)
			schoolEdit.setSelection(volunteer.school.length());
	}

	/**
	 * Merges returned selections into the current slot. The first choice's college name and code
	 * go into the edit and code views, which the watchers store in the slot. Each choice's major
	 * goes to its 1-based selectNumber, e.g. selectNumber 2 fills majors[1]. A missing intent or
	 * extras leaves everything untouched.
	 */
	private void applyResult(Intent data) {
		Volunteer volunteer = volunteers.get(currentIndex);
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				List<SchoolChoice> schoolChoices = (List<SchoolChoice>) bundle.getSerializable("backData");
				if (schoolChoices != null) {
					for (int i = 0; i < schoolChoices.size(); i++) {
						SchoolChoice schoolChoice = schoolChoices.get(i);
						if (i == 0) {
							((TextView) findViewById(R.id.edit)).setText(schoolChoices.get(i).collegeName);
							((TextView) findViewById(R.id.code)).setText(schoolChoices.get(i).collegeCode);
						}
						// 记录选择数据
						volunteer.majors[schoolChoice.selectNumber - 1] = schoolChoice.majorName;
					}
				}
				// Redisplays the slot with the current A to F label, read back from the type view.
				showVolunteer(volunteer, ((TextView) findViewById(R.id.type)).getText().toString());
			}
		}
	}

	/**
	 * Later intents delivered to this running instance can carry new picks, so they go through the
	 * same merge as the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyResult(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Lists are filled before super.onCreate and the layout, so they are ready when the
		// adapter and watchers are attached.
		schoolList.add(new String[] { "北京大学", "1101" });
		schoolList.add(new String[] { "清华大学", "1104" });
		schoolList.add(new String[] { "北京师范大学", "1119" });
		schoolList.add(new String[] { "重庆大学", "010" });
		schoolList.add(new String[] { "燕京大学", "010" });

		volunteers.add(new Volunteer());
		volunteers.add(new Volunteer());
		volunteers.add(new Volunteer());
		volunteers.add(new Volunteer());
		volunteers.add(new Volunteer());
		volunteers.add(new Volunteer());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.qy_ui_analog);
		setTitle("模拟填报");
		subjectList = (ListView) findViewById(R.id.listview);
		obeyCheck = (CheckBox) findViewById(R.id.obey);
		schoolEdit = (EditText) findViewById(R.id.edit);
		codeView = (TextView) findViewById(R.id.code);

		// The adapter reads schoolList directly; this activity handles its row taps.
		subjectList.setAdapter(new SchoolListAdapter());
		subjectList.setOnItemClickListener(this);

		// The six major fields, the six slot buttons, re-select, make and the school edit all
		// route to onClick.
		findViewById(R.id.ea).setOnClickListener(this);
		findViewById(R.id.eb).setOnClickListener(this);
		findViewById(R.id.ec).setOnClickListener(this);
		findViewById(R.id.ed).setOnClickListener(this);
		findViewById(R.id.ee).setOnClickListener(this);
		findViewById(R.id.ef).setOnClickListener(this);
		findViewById(R.id.a).setOnClickListener(this);
		findViewById(R.id.b).setOnClickListener(this);
		findViewById(R.id.c).setOnClickListener(this);
		findViewById(R.id.d).setOnClickListener(this);
		findViewById(R.id.e).setOnClickListener(this);
		findViewById(R.id.f).setOnClickListener(this);
		findViewById(R.id.re_sel).setOnClickListener(this);
		findViewById(R.id.make).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		obeyCheck.setOnCheckedChangeListener(this);

		schoolEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the slot's school in step with each edit, including programmatic setText
				// calls.
				volunteers.get(currentIndex).school = s.toString();
			}
		});
		codeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same for the code view, which is set from applyResult, onItemClick and
				// showVolunteer.
				volunteers.get(currentIndex).code = s.toString();
			}
		});
		// Handles picks already present in the launching intent; a launch without extras changes
		// nothing.
		applyResult(getIntent());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes the obey flag into the current slot, also when showVolunteer sets the checkbox.
		volunteers.get(currentIndex).isObey = isChecked;
	}

	@Override
	public void onClick(View v) {
		// BaseUI handles the click first.
		super.onClick(v);
		// Fixed choices offered by the major picker; each entry's first element becomes the major.
		final List<String[]> majors = new ArrayList<String[]>();
		majors.add(new String[] { "计算机" });
		majors.add(new String[] { "土木工程" });
		// Captured before the switch. The A to F cases change currentIndex and look the slot up
		// again, while the major cases use this one.
		final Volunteer volunteer = volunteers.get(currentIndex);
		switch (v.getId()) {
		// Each slot button selects its slot and then shows it with its letter; the order matters
		// because showVolunteer's side effects write into the slot at currentIndex.
		case R.id.a:
			currentIndex = 0;
			showVolunteer(volunteers.get(currentIndex), "A");
			break;
		case R.id.b:
			currentIndex = 1;
			showVolunteer(volunteers.get(currentIndex), "B");
			break;
		case R.id.c:
			currentIndex = 2;
			showVolunteer(volunteers.get(currentIndex), "C");
			break;
		case R.id.d:
			currentIndex = 3;
			showVolunteer(volunteers.get(currentIndex), "D");
			break;
		case R.id.e:
			currentIndex = 4;
			showVolunteer(volunteers.get(currentIndex), "E");
			break;
		case R.id.f:
			currentIndex = 5;
			showVolunteer(volunteers.get(currentIndex), "F");
			break;
		case R.id.edit: { // 选择院校
			// Passes the current slot's letter so the school screen knows which slot it fills.
			Intent intent = new Intent(this, QYSimulationSelectSchoolActivity.class);
			intent.putExtra("volunteer", ((TextView) findViewById(R.id.type)).getText().toString());
			startActivity(intent);
		}
			break;
		case R.id.ea: {
			CollegePickerDialog pickerDialog = null;
			// Three cases, by what the slot holds. School and this field both set: opens the
			// picker. School set but field blank: opens the major screen with the school name,
			// code and type "1". No school: opens the college or the major recommendation screen,
			// chosen by AppConfig.isMajor. E.g. school "北京大学" with an empty first field takes the
			// second case.
			if (volunteer.school != null && !"".equals(volunteer.school) && !((TextView) v).getText().toString().trim().equals("")) { // 院校和专业都已填，弹出专业列表
				pickerDialog = new CollegePickerDialog(this, majors);
			} else if (volunteer.school != null && !"".equals(volunteer.school)) { // 院校不为空， 选择专业
				Intent intent = new Intent(this, QYSimulationSelectMajorActivity.class);
				intent.putExtra("name", volunteer.school);
				intent.putExtra("code", volunteer.code);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else { // 院校为空，选择志愿
				startActivity(new Intent(this, !AppConfig.isMajor ? QYCollengeRecommendActivity.class : QYMajorRecommndActivity.class));
			}
			// CollegePickerDialog shows itself when built; here it only gets its title and listener.
			if (pickerDialog != null) {
				pickerDialog.setSelectedIndex(-1);
				pickerDialog.setTitle("请选择专业");
				// The picked entry replaces majors[0] and the tapped field's text; the ea to ef
				// cases differ only in this index, 0 to 5.
				pickerDialog.setOnCollegeSelectedListener(new CollegePickerDialog.OnCollegeSelectedListener() {
					@Override
					public void onFeaturefilterSelected(String[] feature, int position) {
						volunteer.majors[0] = feature[0];
						((TextView) v).setText(volunteer.majors[0]);
					}
				});
			}
		}
			break;
		// Same three cases as ea, for the second major field.
		case R.id.eb: {
			CollegePickerDialog pickerDialog = null;
			if (volunteer.school != null && !"".equals(volunteer.school) && !((TextView) v).getText().toString().trim().equals("")) { // 院校和专业都已填，弹出专业列表
				pickerDialog = new CollegePickerDialog(this, majors);
			} else if (volunteer.school != null && !"".equals(volunteer.school)) { // 院校不为空， 选择专业
				Intent intent = new Intent(this, QYSimulationSelectMajorActivity.class);
				intent.putExtra("name", volunteer.school);
				intent.putExtra("code", volunteer.code);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else { // 院校为空，选择志愿
				startActivity(new Intent(this, !AppConfig.isMajor ? QYCollengeRecommendActivity.class : QYMajorRecommndActivity.class));
			}
			if (pickerDialog != null) {
				pickerDialog.setSelectedIndex(-1);
				pickerDialog.setTitle("请选择专业");
				pickerDialog.setOnCollegeSelectedListener(new CollegePickerDialog.OnCollegeSelectedListener() {
					@Override
					public void onFeaturefilterSelected(String[] feature, int position) {
						// Stores the pick as the slot's second major.
						volunteer.majors[1] = feature[0];
						((TextView) v).setText(volunteer.majors[1]);
					}
				});
			}
		}
			break;
		// Same three cases as ea, for the third major field.
		case R.id.ec: {
			CollegePickerDialog pickerDialog = null;
			if (volunteer.school != null && !"".equals(volunteer.school) && !((TextView) v).getText().toString().trim().equals("")) { // 院校和专业都已填，弹出专业列表
				pickerDialog = new CollegePickerDialog(this, majors);
			} else if (volunteer.school != null && !"".equals(volunteer.school)) { // 院校不为空， 选择专业
				Intent intent = new Intent(this, QYSimulationSelectMajorActivity.class);
				intent.putExtra("name", volunteer.school);
				intent.putExtra("code", volunteer.code);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else { // 院校为空，选择志愿
				startActivity(new Intent(this, !AppConfig.isMajor ? QYCollengeRecommendActivity.class : QYMajorRecommndActivity.class));
			}
			if (pickerDialog != null) {
				pickerDialog.setSelectedIndex(-1);
				pickerDialog.setTitle("请选择专业");
				pickerDialog.setOnCollegeSelectedListener(new CollegePickerDialog.OnCollegeSelectedListener() {
					@Override
					public void onFeaturefilterSelected(String[] feature, int position) {
						volunteer.majors[2] = feature[0];
						((TextView) v).setText(volunteer.majors[2]);
					}
				});
			}
		}
			break;
		// Same three cases as ea, for the fourth major field.
		case R.id.ed: {
			CollegePickerDialog pickerDialog = null;
			if (volunteer.school != null && !"".equals(volunteer.school) && !((TextView) v).getText().toString().trim().equals("")) { // 院校和专业都已填，弹出专业列表
				pickerDialog = new CollegePickerDialog(this, majors);
			} else if (volunteer.school != null && !"".equals(volunteer.school)) { // 院校不为空， 选择专业
				Intent intent = new Intent(this, QYSimulationSelectMajorActivity.class);
				intent.putExtra("name", volunteer.school);
				intent.putExtra("code", volunteer.code);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else { // 院校为空，选择志愿
				startActivity(new Intent(this, !AppConfig.isMajor ? QYCollengeRecommendActivity.class : QYMajorRecommndActivity.class));
			}
			if (pickerDialog != null) {
				pickerDialog.setSelectedIndex(-1);
				pickerDialog.setTitle("请选择专业");
				pickerDialog.setOnCollegeSelectedListener(new CollegePickerDialog.OnCollegeSelectedListener() {
					@Override
					public void onFeaturefilterSelected(String[] feature, int position) {
						volunteer.majors[3] = feature[0];
						((TextView) v).setText(volunteer.majors[3]);
					}
				});
			}
		}
			break;
		// Same three cases as ea, for the fifth major field.
		case R.id.ee: {
			CollegePickerDialog pickerDialog = null;
			if (volunteer.school != null && !"".equals(volunteer.school) && !((TextView) v).getText().toString().trim().equals("")) { // 院校和专业都已填，弹出专业列表
				pickerDialog = new CollegePickerDialog(this, majors);
			} else if (volunteer.school != null && !"".equals(volunteer.school)) { // 院校不为空， 选择专业
				Intent intent = new Intent(this, QYSimulationSelectMajorActivity.class);
				intent.putExtra("name", volunteer.school);
				intent.putExtra("code", volunteer.code);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else { // 院校为空，选择志愿
				startActivity(new Intent(this, !AppConfig.isMajor ? QYCollengeRecommendActivity.class : QYMajorRecommndActivity.class));
			}
			if (pickerDialog != null) {
				pickerDialog.setSelectedIndex(-1);
				pickerDialog.setTitle("请选择专业");
				pickerDialog.setOnCollegeSelectedListener(new CollegePickerDialog.OnCollegeSelectedListener() {
					@Override
					public void onFeaturefilterSelected(String[] feature, int position) {
						volunteer.majors[4] = feature[0];
						((TextView) v).setText(volunteer.majors[4]);
					}
				});
			}
		}
			break;
		// Same three cases as ea, for the sixth major field.
		case R.id.ef: {
			CollegePickerDialog pickerDialog = null;
			if (volunteer.school != null && !"".equals(volunteer.school) && !((TextView) v).getText().toString().trim().equals("")) { // 院校和专业都已填，弹出专业列表
				pickerDialog = new CollegePickerDialog(this, majors);
			} else if (volunteer.school != null && !"".equals(volunteer.school)) { // 院校不为空， 选择专业
				Intent intent = new Intent(this, QYSimulationSelectMajorActivity.class);
				intent.putExtra("name", volunteer.school);
				intent.putExtra("code", volunteer.code);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else { // 院校为空，选择志愿
				startActivity(new Intent(this, !AppConfig.isMajor ? QYCollengeRecommendActivity.class : QYMajorRecommndActivity.class));
			}
			if (pickerDialog != null) {
				pickerDialog.setSelectedIndex(-1);
				pickerDialog.setTitle("请选择专业");
				pickerDialog.setOnCollegeSelectedListener(new CollegePickerDialog.OnCollegeSelectedListener() {
					@Override
					public void onFeaturefilterSelected(String[] feature, int position) {
						volunteer.majors[5] = feature[0];
						((TextView) v).setText(volunteer.majors[5]);
					}
				});
			}
		}
			break;
		case R.id.re_sel:
			// Opens the table screen without passing any slot data.
			startActivity(new Intent(this, QyZhiYuanTableUI.class));
			break;
		case R.id.make: { // 生成志愿表
			Intent intent = new Intent(this, QYVolunteerTableCreateActivity.class);
			// The whole list of six slots is passed as one Serializable extra under "data".
			intent.putExtra("data", (Serializable) volunteers);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Rows come straight from schoolList; getItem returns the position itself.
	 */
	class SchoolListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return schoolList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and shows only the school name.
			convertView = getLayoutInflater().inflate(R.layout.qy_list_analog_sub, null);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(schoolList.get(position)[0]);

			return convertView;
		}

	}

	/**
	 * Tapping a school fills it into the current slot. If the name differs from what the edit
	 * shows, all six majors of the slot are cleared first. E.g. switching from "北京大学" to "清华大学"
	 * empties every major and sets code "1104", while tapping the same school keeps the majors.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
		String[] item = schoolList.get(position);
		Volunteer volunteer = volunteers.get(currentIndex);
		if (!schoolList.get(position)[0].equals(((TextView) findViewById(R.id.edit)).getText().toString())) {
			// 院校改变，清空专业
			for (int i = 0; i < volunteer.majors.length; i++) {
				volunteer.majors[i] = "";
			}
			// Redisplays the cleared majors; the edit briefly shows the old school until the lines
			// below overwrite it.
			showVolunteer(volunteer, ((TextView) findViewById(R.id.type)).getText().toString());
		}
		// These setText calls fire the watchers, which store the name and code in the slot.
		schoolEdit.setText(item[0]);
		((TextView) findViewById(R.id.code)).setText(item[1]);
		if (item != null)
			schoolEdit.setSelection(item[0].length());
	}
}
