/*
 * Reads device identity from android.os.Build and screen size from an activity's default display.
 * getDeviceInfo joins maker, model and SDK level into one label.
 */
package com.melvalor.android.engine.util;

import android.app.Activity;
import android.os.Build;
import android.view.Display;

/**
 * 针对设备的工具类
 */
public class UIFDeviceUtil{

    /**
	 * 获取厂商名
	 * @return
	 */
	public static String getManufacturer(){
        return Build.MANUFACTURER;
	}
	
	/**
	 * 获取版本型号
	 * @return
	 */
	public static String getModel(){
		return Build.MODEL;
	}
	
	/**
	 * 获取SDK版本
	 * @return
	 */
	public static int getSDK(){ 
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 获取设备信息
	 * @return
	 */
	public static String getDeviceInfo(){
		String manufacturer = getManufacturer();
		String model = getModel();
		int sdk = getSDK();
		// Skips the maker when the model already starts with it: maker "Maker", model "Maker X1",
		// SDK 30 gives "Maker X1  30", while model "Z" gives "Maker Z  30", with two spaces before
		// the SDK level.
		return model.startsWith(manufacturer) ?
			(model + "  " + sdk) : (manufacturer + " "+ model +"  "+ sdk);
	}
	
	public static int getScreenHight(Activity activity) {
		// Size is in pixels of the display bound to this activity's window manager.
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getHeight();
	 }
	
	public static int getScreenWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	 }
}
