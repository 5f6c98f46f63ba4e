/*
 * Shows one directory of the file system as a browsable picker: subdirectories become buttons that
 * navigate, and plain files become rows with a checkbox, name and byte length. draw rebuilds both
 * layouts from current each time. fileViewList is the shared record of the file checkboxes that
 * getSelectedFiles and setSelectedFiles read. Navigation never climbs above root, and the checkbox
 * listener keeps at most one file checked.
 */
package com.melvalor.msg.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvalor.msg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileSystemView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	File root = null;
	File current = null;
	Activity activity = null;
	View parent   = null;
	List<CheckBox> fileViewList = new ArrayList<CheckBox>();

	/**
	 * Uses the given view to find the layouts; since root and current are still null, setRoot
	 * always draws here.
	 */
	public FileSystemView(File root, Activity act, View parent) {
		this.activity = act;
		this.parent = parent;
		setRoot(root, root);
	}
	
	public FileSystemView(File root, File current, Activity act) {
		this.activity = act;
		this.parent = act.getWindow().getDecorView();
		setRoot(root, current);
	}
	
	public void setRoot(File rt, File curr) {
		// Redraws only when the pair changes or was unset, so calling it again with the same files
		// keeps the existing checkboxes and their state.
		if (root == null || current == null || !root.equals(rt) || !current.equals(curr)) {
			root = rt;
			current = curr;
			draw();
		}
	}
	
	public File getRoot() {
		return root;
	}
	
	public File getCurrent() {
		return current;
	}
	
	/**
	 * Checks each shown file whose tag equals a given File. Because onCheckedChanged unchecks the
	 * others, passing [a, b] with both shown leaves only b checked.
	 */
	public void setSelectedFiles(List<File> sels) {

		for (int i = 0; i < sels.size(); i++) {
			for (int j = 0; j < fileViewList.size(); j++) {
				if (sels.get(i).equals(fileViewList.get(j).getTag())) {
					fileViewList.get(j).setChecked(true);
				}
			}
		}
	}
	
	public List<File> getSelectedFiles() {
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < fileViewList.size(); i++) {
			CheckBox view = fileViewList.get(i);
			if (view.isChecked())
				files.add((File)view.getTag());
		}
		return files;
	}
	
	public void draw() {
		draw(current);
	}
	
	private void draw(File file) {
		ViewGroup foldsLayout = (ViewGroup) parent.findViewById(R.id.view_body_folder_list);
		foldsLayout.removeAllViews();
		
		ViewGroup filesLayout = (ViewGroup) parent.findViewById(R.id.view_body_file_list);
		filesLayout.removeAllViews();
		
		fileViewList.clear();
		
		TextView rootView = (TextView) parent.findViewById(R.id.files_root);
		rootView.setText(file.getPath());
		
		Button pre = new Button(activity);
		pre.setText("..");			
		foldsLayout.addView(pre);
		pre.setOnClickListener(this);
		
		// listFiles gives null when the path is not a readable directory, in which case only the
		// .. button is shown.
		File[] children = file.listFiles();
	
		// Orders by lower-cased name, so A.txt sorts before b.txt. Directories and files are then
		// added in two separate passes over the same sorted array.
		final Comparator<? super File> filecomparator = new Comparator<File>(){
            public int compare(File file, File newfile) {
                return String.valueOf(file.getName().toLowerCase()).compareTo(newfile.getName().toLowerCase());
            }    
		};

		if (children != null) {
			Arrays.sort(children, filecomparator);
			for (int i = 0; i < children.length; i++) {
				File child = children[i];
				if (child.isDirectory()) {
					Button b = new Button(activity);
					b.setText(child.getName());
					foldsLayout.addView(b);
					b.setOnClickListener(this);
				} 
			}
			
			for (int i = 0; i < children.length; i++) {
				File child = children[i];
				if (child.isFile()) {
					TableRow row = new TableRow(activity);
					CheckBox checkBox = new CheckBox(activity);
					checkBox.setTag(child);
					fileViewList.add(checkBox);
					checkBox.setOnCheckedChangeListener(this);
					row.addView(checkBox);
					
					TextView nameView = new TextView(activity);
					nameView.setText(child.getName());
					row.addView(nameView);
					
					TextView lenView = new TextView(activity);
					lenView.setText(new Long(child.length()).toString());
					row.addView(lenView);
					
					filesLayout.addView(row);
				}
			}
		}
	}

	public void onClick(View v) {
		
		// The clicked button's label is the folder name, or .. for the button that goes up.
		TextView b = (TextView)v;
		String name = b.getText().toString();
		
		if (name.equals("..")) {
			// At root the .. button just redraws the same folder.
			if (!current.equals(root)) {
				current = current.getParentFile();
			}
		} else {		
			current = getFile(name);
		}
		this.draw(current);
	}
	
	private String getFileName(String name) {
		String fullname = current.getAbsolutePath() + "/" + name + "/";
		return fullname;
	}
	
	private File getFile(String name) {
		String fullname = current.getAbsolutePath() + "/" + name + "/";
		return new File(fullname);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			for (int i = 0; i < fileViewList.size(); i++) {
				CheckBox b = fileViewList.get(i);
				if (b != buttonView && b.isChecked()) {
					b.setChecked(false);
				}
			}
		}
	}
}
