package com.melvalor.msg.system;

import android.os.Environment;

import java.io.File;

public class MsgSystemConfigure {
	public static String getConfigureFile() {
		String fileName = Environment.getExternalStorageDirectory() + File.separator + "MSG3.properties";
		return fileName;
	}

}
