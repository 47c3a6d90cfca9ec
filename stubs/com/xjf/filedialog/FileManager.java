/*
 * Stand-in for the xjf file dialog library, which no registry serves: a small file picker. It lists
 * a folder (the extra "path", else external storage), folders first; tapping a folder opens it,
 * ".." goes up, and tapping a file returns its path as the extra "filepath" with RESULT_OK.
 */
package com.xjf.filedialog;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileManager extends ListActivity {

	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		show(path != null ? new File(path) : Environment.getExternalStorageDirectory());
	}

	private void show(File dir) {
		setTitle(dir.getAbsolutePath());
		files.clear();
		List<String> names = new ArrayList<String>();
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			names.add("..");
		}
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
			for (File f : list) {
				files.add(f);
				names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			show(f);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("filepath", f.getAbsolutePath()));
			finish();
		}
	}
}
