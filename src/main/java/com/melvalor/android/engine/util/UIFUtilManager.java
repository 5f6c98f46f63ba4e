/*
 * UI and process helpers. They cover a counter handing out view ids and a walk up the view
 * hierarchy to the owning UIFBodyFragment. They also dump an exception as text, queue scroll calls
 * on the view, check whether the app's process is in the foreground, and hide the soft keyboard.
 */
package com.melvalor.android.engine.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.IBinder;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.melvalor.android.engine.fragment.UIFBodyFragment;

import java.util.List;

/**
 * 工具方法
 */
public class UIFUtilManager{ 

	/**
	 * ID基
	 */
	static int id = 5000;
	/**
	 * 获取惟一的ID
	 * @return
	 */
	public static int getID(){
		// Pre-increments, so the first call returns 5001 and the next 5002. The counter is static
		// and unsynchronized, and it restarts from 5000 in a new process.
		return ++id;
	}
	
	/**
	 * 获得body fragment
	 * @return
	 */
	public static UIFBodyFragment getBodyFragmentByView(View view){
		
		// Checks up to 10 ancestors, not view itself, and returns the first whose tag is a
		// UIFBodyFragment. It returns null if none is found within those levels.
		UIFBodyFragment f = null;
		View findingView = view;
		//设定为10层
		for(int i=0; i<10; i++){
			ViewParent p = findingView.getParent();
			// Above the window's top view the parent is no View, and the walk ends there too.
			if(!(p instanceof View)){
				break;
			}else{
				View pv = (View)p;
				if(pv.getTag() instanceof UIFBodyFragment){
					f = (UIFBodyFragment)pv.getTag();
					break;
				}
				findingView = pv;
			}
		}
		return f;
}

public static String outputException(Exception e){
		
		// Writes message, cause, class and then one stack frame per line, each ending in CRLF. The
		// cause appears only through its toString, without its own frames.
		StringBuffer out = new StringBuffer();
		String lineEnd = "\r\n";
		StackTraceElement[] eles = e.getStackTrace();
		out.append("Exception Message:   " + e.getMessage());
		out.append(lineEnd);
		out.append("Exception Cause:   " + e.getCause());
		out.append(lineEnd);
		out.append("Exception Class:   " + e.getClass());
		out.append(lineEnd);
		for(int i = 0; i < eles.length; i++){
			out.append(eles[i].toString());
			out.append(lineEnd);
		}
		return out.toString();
	}

	/**
	 * 滚动ScrollView
	 * @param view
	 * @param y
	 */
	public static void scrollBy(final ScrollView view, final int y){
        // post runs the scroll later on the UI thread, after work already queued, such as a
        // pending layout of new children.
        view.post(new Runnable() {
             @Override
             public void run() {
                 view.scrollBy(0, y);
             }

        });
	}
	
	/**
	 * 滚动HorizontalScrollView
	 * @param view
	 * @param x
	 * @param y
	 */
	public static void scrollTo(final HorizontalScrollView view, final int x, final int y){
        view.post(new Runnable() {
             @Override
             public void run() {
                 // Animates to the absolute pixel position rather than jumping.
                 view.smoothScrollTo(x, y);
             }

        });
	}
	
	/**
	 * 判断激活界面是否为最顶层
	 * @param activity
	 * @return
	 */
    public static boolean isActivityForground(Activity activity) {
        ActivityManager activityManager = 
            (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = 
            activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = activity.getPackageName();
        // Only a process named exactly like the package counts, so a ":suffix" process never
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that Android uses to render the process
            // is the same as the package.
            if (appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcess.processName.equals(packageName)) { 
                return true;
            }
        }
        return false;
    }

	/**
	 * 隐藏弹出键盘
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		IBinder binder = null;
		if(view != null){
			binder = view.getWindowToken();
		}
		// With no focused view the token stays null. HIDE_NOT_ALWAYS keeps a keyboard that was
		// shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
