/*
 * A vertical layout that acts as a spinner: it shows the current item through viewAdapter, and a
 * click opens a dialog listing listData through listAdapter inside a UIFListView. Row events come
 * back through onListRowEvent. That method either reopens the dialog, or takes the row's tag as
 * the new selection, dismisses the dialog and notifies the selection listener. Both adapters and
 * setDataList must be set before the first click or setData call. Subclasses supply the layout and
 * view ids.
 */
package com.melvalor.android.engine.view.spinner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapter;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.android.engine.view.list.UIFOnItemSelectedListener;

import java.util.List;

public abstract class UIFSpinnerView extends LinearLayout implements UIFListViewAdapterEventListener {
	/**
	 * Builds the single view shown inside the spinner for the current data.
	 */
	UIFListViewAdapter viewAdapter = null;
	/**
	 * Builds each row of the dialog's list.
	 */
	UIFListViewAdapter listAdapter = null;
	UIFListView listView = null;
	Dialog dialog = null;
	String title = "请选择";
	UIFOnItemSelectedListener selectedListener = null;
	/**
	 * The view currently shown in the spinner; onListRowEvent compares against it to tell a click
	 * on the spinner body from a click on a list row.
	 */
	ViewGroup view = null;
	List listData = null;
	LayoutInflater inflater = null;
	String tempText = "";
    Activity activity;
	public UIFSpinnerView(Context context,AttributeSet attrs){
        super(context,attrs);
        // The context is cast to Activity, so this widget must be created with an Activity context
        // or construction throws ClassCastException.
        activity=(Activity)context;
		this.init();
	}
	
	public UIFSpinnerView(Context context){
        super(context);
        activity=(Activity)context;
		this.init();
	}
	
	protected void init(){
		this.setOrientation(VERTICAL);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}
	
	public void setViewAdapter(UIFListViewAdapter adapter){
		viewAdapter = adapter;
	}
	
	public void setListAdapter(UIFListViewAdapter adapter){
		listAdapter = adapter;
	}
	
	/**
	 * The data goes on this layout's tag, which getData returns, and on the inflated view's tag,
	 * which row events read back; old children are removed so only one item view is shown.
	 */
	public void setData(Object data){
		setTag(data);
		view = viewAdapter.inflate(data);
		view.setTag(data);
		removeAllViews();
		addView(view);
	}
	
	/**
	 * Indexes into the list given to setDataList, so that list must be set and the index in range.
	 */
	public void setData(int index){
		Object data = listData.get(index);
		setData(data);
	}
	
	public void setDataList(List datas,LayoutInflater inf){
		listData = datas;
		inflater = inf;
	}

	public Object getData(){
		return getTag();
	}
	
	public void setOnItemSelectedListener(UIFOnItemSelectedListener listener){
		selectedListener = listener;
	}

	@Override
	public void onListRowEvent(View view,int command) {
		// Compares by identity: an event from the shown item view reopens the dialog, and any
		// other view is treated as a list row whose tag carries its data.
		if(this.view == view){
			showDialog();
		}else{
			Object data = view.getTag();
			setData(data);
			// The dialog is dismissed before the listener runs, so the listener sees the new
			// selection already applied through setData.
			if(dialog != null)
				dialog.dismiss();
			if(selectedListener != null)
				selectedListener.onItemSelected(data);
		}
	}
	/**
	 * Uses the focused view's window token when there is one, otherwise the token of a freshly
	 * created, unattached view.
	 */
	private void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		IBinder windowToken = new View(activity).getWindowToken();
        if(view != null){
        	windowToken = view.getWindowToken();
        }
		imm.hideSoftInputFromWindow(windowToken,0);
	}
    public void setHintText(String s){
    	// Clearing the tag makes getData return null until a new item is chosen; the hint view
    	// with getViewBodySpinnerHintId must be among this layout's current children.
    	setTag(null);
    	TextView t =(TextView)this.findViewById(getViewBodySpinnerHintId());
    	t.setText(s);
    	this.findViewById(getViewBodyGrpoupListId());
    }
	/**
	 * A new dialog and UIFListView are built on every open, so the list always reflects the
	 * current listData and listAdapter.
	 */
	private void showDialog(){
		hideSoftInput();
		dialog = new Dialog(getContext());
		dialog.getWindow();
		// requestWindowFeature has to run before setContentView, which Android enforces by
		// throwing otherwise.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getTemplateSuperSpinnerContainerId());
		
		// The list group and scroll view ids must both exist in the layout given by
		// getTemplateSuperSpinnerContainerId.
		ViewGroup list = (ViewGroup)dialog.findViewById(getViewBodyListId());
		ScrollView scrollView = (ScrollView)dialog.findViewById(getViewBodyListContainerId());
		listView = new UIFListView(scrollView,list,listAdapter,inflater);
    	
		listView.setDatas(listData);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dlg) {
				ViewGroup list = (ViewGroup)dialog.findViewById(getViewBodyListId());
		    	Window window = dialog.getWindow();
		    	Rect rectgle= new Rect();          
		    	window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		    	int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                int contentViewBottom = window.findViewById(Window.ID_ANDROID_CONTENT).getBottom();
                int StatusBarHeight = contentViewTop - rectgle.top;
                int BarHeight=rectgle.bottom-contentViewBottom;
				list.measure(0, 0);
				// Measures the list unconstrained, adds 50 pixels and caps at two thirds of
				// display height; for example a 1920 display and a 1500 list give 1550, which is
				// cut to 1280.
				int height = list.getMeasuredHeight()+50;
				int width = list.getMeasuredWidth();
				
				//获得屏幕边缘像素数据。
				Display display=activity.getWindowManager().getDefaultDisplay();
				//获得屏幕高（竖屏）的像素。
				int wheight=display.getHeight();
				if(height>=wheight*2/3) height=wheight*2/3;
		    	dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,height);
			}
		});
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		View decView=dialogWindow.getDecorView();
		// Right after show, the window height is set to the decor's unconstrained measured height;
		// the onShow listener later applies its capped height.
		decView.measure(0,0);
				
		int decorHeight=decView.getMeasuredHeight();
		int decorWidth=decView.getMeasuredWidth();
		
        Activity activity = (Activity)this.getContext();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    	dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,decorHeight);
	}
	
	/**
	 * Subclasses return resource ids: the list group, the hint text view, the scroll container,
	 * the dialog layout and the group-list view.
	 */
	protected abstract int getViewBodyListId();
	
	protected abstract int getViewBodySpinnerHintId();
	
	protected abstract int getViewBodyListContainerId();
	
	protected abstract int getTemplateSuperSpinnerContainerId();

	protected abstract int getViewBodyGrpoupListId();
}
