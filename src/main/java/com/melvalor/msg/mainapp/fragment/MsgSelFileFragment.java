/*
 * A file picker screen that shows the current directory as two lists: its subfolders, with a ".."
 * entry first, and its plain files. Tapping a folder row rebuilds both lists for that folder
 * through showCurrentView. Tapping the ".." row climbs one level, but never past the fixed top
 * root. Tapping a file row toggles its checkbox, and several files can be checked at once.
 * checkInputValidation reports a NO_SELECTIONS entry when no file is checked. doSubmit hands the
 * checked File list back to the previous command.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.util.UIFFileUtil;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.util.FileUtility;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.FileSystemView;
import com.melvalor.msg.view.MyListView;
import com.melvalor.msg.view.MyListViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MsgSelFileFragment extends MsgBodyWithTopBottomSubmittableFragment {
	public static final String KEY_CATEGARY ="KEY_CATEGARY";
	public static final String KEY_FILESEL_INFORMATION ="KEY_FILESEL_INFORMATION";
	/**
	 * Category values double as indexes into roots: 0 is the application path, 1 its DCIM/100MEDIA
	 * subfolder and 2 its Music subfolder. onItemSelected uses a spinner position directly as one
	 * of these values.
	 */
	public static final int CATEGARY_FILESYSTEM =0;
	public static final int CATEGARY_IMAGE =1;
	public static final int CATEGARY_MUSIC =2;
	
	
	FileSystemView fileView;
	UIFListView folderListView =null;
	UIFListView fileListView = null;
	
	/**
	 * All three entries are built from the application path. Index 0 is the directory the
	 * constructor opens first.
	 */
	String[] roots = new String[]{
		FileUtility.getApplicationPath().getAbsolutePath(),
		FileUtility.getApplicationPath().getAbsolutePath()+"/DCIM/100MEDIA",
		FileUtility.getApplicationPath().getAbsolutePath()+"/Music",
		};
	/**
	 * root stays fixed as the upper limit for ".." navigation, while currentRoot follows the
	 * directory now listed and is reassigned by showCurrentView.
	 */
	File root = null;
	File currentRoot = null;
	int categary=CATEGARY_FILESYSTEM;
	public MsgSelFileFragment(UIFCommand currentCommand,
			UIFApplicationActivity application) {
		super(currentCommand, application);
		root = new File(roots[0]);
		currentRoot = root;
	}
	
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		// The lists are looked up by id inside the inflated layout, so they can only be built
		// after super has created the view. They are rebuilt from currentRoot every time the view
		// is created.
		showCurrentView(currentRoot,inflater);
		return view;
	}
	/**
	 * The result depends only on index, looked up in roots. An index outside 0..2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private File getRootFile(int index) {
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
		FileUtility.getApplicationPath();
		Environment.getDataDirectory();
		File file = File.listRoots()[0]; // 第一个目录为系统目录
		File external = new File("/external"); // 外部存储
		File externalSdcard = new File("/mnt/sdcard"); // 额外的sdcard
		
		return new File(roots[index]);
	}
	/**
	 * Each call clears the old lists, then creates fresh adapters and MyListView objects and
	 * stores them in the fields, replacing the previous ones. Both lists are always filled from
	 * the same directory.
	 */
	public void showCurrentView(File root,LayoutInflater inflater){
		currentRoot = root;
		if(folderListView!=null){
			folderListView.clearAll();
		}
		if(fileListView!=null){
			fileListView.clearAll();
		}
		ViewGroup folderList = (ViewGroup) findViewById(R.id.view_body_folder_list);
		ScrollView folderScroll = (ScrollView) findViewById(R.id.view_body_folder_list_scroll);
		List<FolderWraper> folders = getFolderChildren(root);
		MyFolderListViewAdapter folderViewAdapter = new MyFolderListViewAdapter(inflater);
		folderListView = new MyListView(folderScroll,folderList,folderViewAdapter,inflater);
		folderListView.setDatas(folders);
		
		ViewGroup fileList = (ViewGroup) findViewById(R.id.view_body_file_list);
		ScrollView fileScroll = (ScrollView) findViewById(R.id.view_body_file_list_scroll);
		List<File> files = getFileChildren(root);
		MyFileListViewAdapter fileViewAdapter = new MyFileListViewAdapter(inflater);
		fileListView = new MyListView(fileScroll,fileList,fileViewAdapter,inflater);
		fileListView.setDatas(files);
	}
	@Override
	public void doSubmit() {
		// getCheckedData holds the File objects of the checked rows. These are passed back as the
		// result to the command that opened this picker.
		List<File> files = (List<File>) fileListView.getCheckedData();
		getCommandTransferManager().previous(files);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgselfile;
	}
	protected class MyFolderListViewAdapter extends MyListViewAdapter{
		
		public MyFolderListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		public ViewGroup inflate(Object m){
			FolderWraper file = (FolderWraper)m;
			ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_folder_show, null);
			TextView c = (TextView) row.findViewById(R.id.view_body_row_expand);
			c.setText(file.getTitle());
			c.setTag(file);
			
			row.setTag(file);
			row.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					FolderWraper folder = (FolderWraper) v.getTag();
					// A normal folder entry opens its own directory. The ".." entry holds the
					// directory already shown, so its parent is the level to move up to.
					if(!folder.isRoot()){
						showCurrentView(folder.folder,inflater);
					}else if(!folder.folder.equals(MsgSelFileFragment.this.root)){
						// ".." entry: go up, but never above the top root
						showCurrentView(folder.folder.getParentFile(),inflater);
					}
				}});
			
			return row;
		}
	}
	protected class MyFileListViewAdapter extends MyListViewAdapter{
		
		public MyFileListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		public ViewGroup inflate(Object m){
			File file = (File)m;
			ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_file_sel, null);
			TextView c = (TextView) row.findViewById(R.id.view_body_file_name);
			c.setText(file.getName());
			c.setTag(file);
			TextView b = (TextView) row.findViewById(R.id.view_body_file_size);
			b.setText(UIFFileUtil.getSizeString(file.length()));
			b.setTag(file);
			CheckBox d = (CheckBox) row.findViewById(R.id.view_body_row_file_checked);
			d.setTag(file);
			// The box itself ignores taps, so a press anywhere on the row reaches the row listener
			// below, which does the toggling.
			d.setClickable(false);
			
			row.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 选择或者取消选择
					CheckBox b = (CheckBox) v.findViewById(R.id.view_body_row_file_checked);
					b.setChecked(!b.isChecked());
					b.invalidate();
					// The new state goes to the adapter's checkedListener so the list can record
					// which rows are checked.
					checkedListener.onCheckedChanged(b, b.isChecked());
				}});
			
			return row;
		}
		
		@Override
		public boolean isCheckedable(){
			return true;
		}
		
		@Override
		public boolean isSingleChecked(){
			return false;
		}
		
		@Override
		public void setChecked(View parent,boolean checked){
			CheckBox b = (CheckBox) parent.findViewById(R.id.view_body_row_file_checked);
			b.setChecked(checked);
		}
	}
	/**
	 * Wraps a directory with a flag. When the flag is set, the entry is the ".." row and its
	 * folder is the directory being shown, not one of its children.
	 */
	protected class FolderWraper{
		public File folder = null;
		boolean root =false;
		public FolderWraper(File file,boolean root){
			this.folder = file;
			this.root = root;
		}
		public String getTitle(){
			return root?"..":folder.getName();
		}
		public boolean isRoot(){
			return root;
		}
	}
	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();
		// A list not yet built and a list with zero checked files are treated the same and both
		// add the NO_SELECTIONS entry. A result with no entries means the input is valid.
		if(fileListView==null||fileListView.getCheckedNum()==0){
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTIONS,"文件",null));
		}
		return result;
	}
	private List<FolderWraper> getFolderChildren(File root){
		File[] children = root.listFiles();
		Comparator<? super FolderWraper> foldercomparator = new Comparator<FolderWraper>(){
			@Override
			public int compare(FolderWraper file1, FolderWraper file2) {

				// Titles are compared in lower case, so the order is case-insensitive. For
				// example, "apps" sorts before "Readme".
				return String.valueOf(file1.getTitle().toLowerCase()).compareTo(file2.getTitle().toLowerCase()); 
			}
		};
		
		ArrayList<FolderWraper> outList = new ArrayList<FolderWraper>();
		if(children!=null){
			for(int i=0;i<children.length;i++){
				File child = children[i];
				if(child.isDirectory()){
					outList.add(new FolderWraper(child,false));
				}
			}
			// Sorting runs before the ".." entry is inserted at index 0, so ".." always stays
			// first. When listFiles returns null, for example for a non-directory or an unreadable
			// one, the list holds only "..".
			Collections.sort(outList, foldercomparator);
		}
		outList.add(0, new FolderWraper(root,true));
		return outList;
	}
	private List<File> getFileChildren(File root){
		File[] children = root.listFiles();
		Comparator<? super File> filecomparator = new Comparator<File>(){
			@Override
			public int compare(File file1, File file2) {

				return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase()); 
			}
		};
		ArrayList<File> outList = new ArrayList<File>();
		if(children!=null){
			for(int i=0;i<children.length;i++){
				File child = children[i];
				// Only regular files are kept. A null listing yields an empty list, and names are
				// sorted by their lower-case form.
				if(child.isFile()){
					outList.add(child);
				}
			}
		}
		Collections.sort(outList, filecomparator);
		
		return outList;
	}
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long id) {
		// Nothing happens when the same position is chosen again. For example, position 2 sets
		// categary to CATEGARY_MUSIC and resets fileView to roots[2], passed as both arguments.
		if(categary!=position){
			categary = position;
			fileView.setRoot(getRootFile(categary),getRootFile(categary));
		}
	}
	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_select);
	}
}
