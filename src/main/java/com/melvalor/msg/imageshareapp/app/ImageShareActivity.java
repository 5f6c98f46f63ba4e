/*
 * Receives an image shared from another app, resolves it to a local file and hands that file to
 * the first fragment as its data. The constructor wires the system, dialog, message, task and
 * command managers and binds to the application registered as IMAGESHARE_APPNAME. prepareData
 * reads the Intent's EXTRA_STREAM URI. It turns a content URI into a path through the media DATA
 * column and a file URI into its path directly, and it rejects files inside the app's own data
 * directory.
 */
package com.melvalor.msg.imageshareapp.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;

import com.melvalor.android.engine.asynctask.UIFAsyncTaskManager;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFDefaultCommandTransferManager;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.message.UIFMessageManager;
import com.melvalor.msg.system.MsgSystemManager;
import com.melvalor.msg.textshareapp.app.TextShareActivity;

import java.io.File;
import java.io.IOException;

public class ImageShareActivity extends TextShareActivity{
	Object m_data = null;
	
	private String m_startupCommand = UIFCommand.getFullCommandName("main", "COMMAND_IMAGESHARE_UPGRADE");
    private String m_mainCommand = UIFCommand.getFullCommandName("main", "COMMAND_IMAGESHARE_IMAGE");
    private String m_activateCommand = UIFCommand.getFullCommandName("main", "COMMAND_IMAGESHARE_ACTIVATE");
    private String m_loginmanuallyCommand = UIFCommand.getFullCommandName("main", "COMMAND_IMAGESHARE_LOGIN_MANUALLY");
    
    
    
    public ImageShareActivity() {
    	// 生成各个manager
    	this.setSystemManager(MsgSystemManager.getInstance());
    	setApplicationObj(getSystemManager().getApplicationByName("IMAGESHARE_APPNAME"));
    	getApplicationObj().setActivity(this);
    	// The dialog manager must exist before the message, async task and command transfer
    	// managers, which each receive it.
    	this.setDialogManager(new UIFDialogManager(this));
    	this.setMessageManager(new UIFMessageManager(this, this.getDialogManager()));
    	this.setAsyncTaskManager(new UIFAsyncTaskManager(this, this.getDialogManager()));
    	this.setCommandTransferManager(new UIFDefaultCommandTransferManager(this.getCommandManager(), this.getDialogManager(), this, this.getLogManager()));
    }
	
	
	@Override
	public String getMainFragmentCommand() {
		return m_mainCommand;
	}

	@Override
	public String getFirstFragmentCommand() {
		return m_startupCommand;
	}
	
	@Override
	public Object getFirstFragmentData() {
		return m_data;
	}

	@Override
	public String getActivateFragmentCommand() {
		return m_activateCommand;
	}
	
	@Override
	public String getLoginManuallyCommand() {
		return m_loginmanuallyCommand;
	}

	
	
	// 获取要分享的信息
	@Override
	protected void prepareData() {
		try {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();

			if (extras != null) {
				Uri mImageUri = (Uri) extras
						.getParcelable(Intent.EXTRA_STREAM);
				if (mImageUri != null) {
					if (!mImageUri.toString().contains("file://")) {
						String[] proj = { MediaColumns.DATA };

						Cursor cur = getContentResolver().query(mImageUri, proj,
								null, null, null);
						try {
							cur.moveToFirst();
							String imgPath = cur.getString(cur
									.getColumnIndex(MediaColumns.DATA));

							// Set up the image file name and destination
							File imgFile = new File(imgPath);
							// A file under the app's private data directory is skipped, so m_data
							// stays null and the first fragment gets no file.
							if (!isInAppDataDir(imgFile)) {
								m_data = imgFile;
							}
						} finally {
							if (cur != null) {
								cur.close();
							}
						}
					} else {
						String filename = mImageUri.getPath();
						File imgFile = new File(filename);
						if (!isInAppDataDir(imgFile)) {
							m_data = imgFile;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing column or a null cursor, is printed and leaves m_data
			// unset, since the assignment is the last step.
			e.printStackTrace();
		}
	}
	
	// 判断文件是否位于本应用的私有数据目录中
	private boolean isInAppDataDir(File file) throws IOException {
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		// Canonical paths resolve symbolic links and .. segments. Adding the separator stops a
		// sibling such as /data/data/app2/x from matching a data directory of /data/data/app.
		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
	}
	
}
