/*
 * Form for creating a collection with a title, content, a group and file attachments. The form
 * survives view rebuilds: onDestroyView copies the values into fields and myOnCreateView writes
 * them back, while m_files is held on the fragment itself. Files arrive through setData, are
 * listed by showAttachments and are previewed by type. On submit the form is validated; then task
 * 1 uploads each file in order, appends each upload's html to getContent() and creates the
 * collection, opening its preview on success.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskSetting;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.util.UIFFileUtil;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.dialog.UIFDialogTask;
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MediaEntity;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.entity.UploadFileInfo;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.service.UploadFileServiceUtil;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.util.FileUtility;
import com.melvalor.msg.validation.MsgInputValidationProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新建收藏：标题、内容和分组，可以添加附件。提交时先上传附件，附件的html加在内容之后，再创建收藏。
 * Task 1 creates the collection; task 4 is the load that the share-in subclasses start each time
 * the view is built, so this class starts no task of its own while building it.
 */
public class MsgNewMsgFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {

	/** 单个附件的最大尺寸 */
	public static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

	/** 附件区开始时是否展开 */
	protected boolean m_attachShown = false;

	/**
	 * Title, content and group are kept here when the view goes away (file picker, previews), and
	 * put back when it is built again.
	 */
	List<File> m_files = new ArrayList<File>();
	String m_title = null;
	String m_content = null;
	MsgGroupEntity m_group = null;

	/**
	 * Full command names, resolved once in the constructor against the current package.
	 */
	String m_command_msgpreview = null;
	String m_command_selfile = null;
	String m_command_preview_image = null;
	String m_command_preview_audio = null;
	String m_command_preview_video = null;
	String m_command_preview_file = null;

	public MsgNewMsgFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
		m_command_msgpreview = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_MSG_PREVIEW");
		m_command_selfile = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MENU2_NEWMSG_SELFILE");
		m_command_preview_image = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_NEWMSG_PREVIEWIMAGE");
		m_command_preview_audio = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_NEWMSG_PREVIEWAUDIO");
		m_command_preview_video = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_NEWMSG_PREVIEWVIDEO");
		m_command_preview_file = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_NEWMSG_PREVIEWFILE");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgnewmsg;
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		UIFSpinnerView groups = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
		// The group list is filled again from getAllGroups each time the view is built.
		groups.setDataList((List<MsgGroupEntity>) MsgManager.getInstance().getAllGroups().getData(), getInflater());
		// A remembered group wins; otherwise the manager's default group is selected.
		groups.setData(m_group != null ? m_group : MsgManager.getInstance().getDefaultGroup());

		// A non-null title means onDestroyView ran before, so title and content are restored
		// together. On the first build the layout's fields are left as they are.
		if (m_title != null) {
			((TextView) findViewById(R.id.view_body_title)).setText(m_title);
			((TextView) findViewById(R.id.view_body_content)).setText(m_content);
		}

		findViewById(R.id.view_body_attach_summary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only flips the flag; showAttachments redraws the rows and the summary.
				m_attachShown = !m_attachShown;
				showAttachments();
			}
		});
		findViewById(R.id.view_body_attach_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCommandTransferManager().command(m_command_selfile, null);
			}
		});
		// Draws the rows for the kept m_files, so files chosen before the view was rebuilt appear
		// again.
		showAttachments();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The view goes away when another screen is pushed; the form is kept for the way back.
		if (getView() != null) {
			// Skipped when there is no view, so values saved earlier stay as they were.
			m_title = ((TextView) findViewById(R.id.view_body_title)).getText().toString();
			m_content = ((TextView) findViewById(R.id.view_body_content)).getText().toString();
			m_group = (MsgGroupEntity) ((UIFSpinnerView) findViewById(R.id.view_body_grouplist)).getData();
		}
		super.onDestroyView();
	}

	/**
	 * Rows name each attachment; a tap opens its preview, a long tap removes it.
	 */
	private void showAttachments() {
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_attach_list);
		// Rows are rebuilt from scratch on every call, so additions and removals are simply
		// redrawn.
		list.removeAllViews();
		for (int i = 0; i < m_files.size(); i++) {
			final File file = m_files.get(i);
			TextView row = (TextView) getInflater().inflate(android.R.layout.simple_list_item_1, list, false);
			// file.length() is read on each redraw; a file that no longer exists shows 0 bytes.
			row.setText(file.getName() + "  (" + UIFFileUtil.getSizeString(file.length()) + ")");
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previewFile(file);
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Removes the file by equality and redraws at once, so the summary count drops
					// by one.
					m_files.remove(file);
					showAttachments();
					return true;
				}
			});
			list.addView(row);
		}
		TextView s = (TextView) findViewById(R.id.view_body_attach_summary);
		// The summary count and the area's visibility always follow m_attachShown and the current
		// size of m_files.
		if (m_attachShown) {
			s.setText("- 附件：" + m_files.size() + "个，点击隐藏");
			findViewById(R.id.view_body_attach_area).setVisibility(View.VISIBLE);
		} else {
			s.setText("+ 附件：" + m_files.size() + "个，点击查看");
			findViewById(R.id.view_body_attach_area).setVisibility(View.GONE);
		}
	}

	/**
	 * Images and other files go to their preview as a File, audio and video as a path.
	 */
	private void previewFile(File file) {
		switch (FileUtility.getFileBasicType(file)) {
		case FileUtility.TYPE_IMAGE:
			getCommandTransferManager().command(m_command_preview_image, file);
			break;
		case FileUtility.TYPE_AUDIO:
			getCommandTransferManager().command(m_command_preview_audio, file.getPath());
			break;
		case FileUtility.TYPE_VIDEO:
			getCommandTransferManager().command(m_command_preview_video, file.getPath());
			break;
		default:
			getCommandTransferManager().command(m_command_preview_file, file);
			break;
		}
	}

	/**
	 * A File (the shared image) or the List of Files from the file picker is added to the
	 * attachments; anything else, such as null, is left to the subclasses.
	 */
	@Override
	public void setData(String command, Object data) {
		// A single File is wrapped in a one-element list, so both shapes go through the merge loop
		// below.
		if (data instanceof File) {
			data = Arrays.asList((File) data);
		}
		if (data instanceof List) {
			List<File> files = (List<File>) data;
			for (int i = 0; i < files.size(); i++) {
				// File.equals compares pathnames, so picking the same path twice adds it only
				// once; files keep the order in which they were first added.
				if (!m_files.contains(files.get(i))) {
					m_files.add(files.get(i));
				}
			}
			// New data always opens the attachment area and marks the form as changed, even when
			// every file was a duplicate.
			m_attachShown = true;
			setInputChanged();
		}
	}

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();
		TextView titleView = (TextView) findViewById(R.id.view_body_title);
		// A title of only whitespace counts as blank.
		if (titleView.getText().toString().trim().equals("")) {
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.BLANK_INPUT, "标题", null));
		}
		for (int i = 0; i < m_files.size(); i++) {
			File file = m_files.get(i);
			// Each attachment gives at most one error: an unsupported type is reported before the
			// size is checked.
			if (!FileUtility.ifSupportedType(file)) {
				result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.FILE_TYPE, null, file.getName()));
			} else if (file.length() > MAX_FILE_SIZE) {
				result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.FILE_SIZE, null, file.getName()));
			}
		}
		return result;
	}

	/**
	 * What is submitted before the uploaded attachments' html: the content text.
	 */
	protected String getContent() {
		TextView contentView = (TextView) findViewById(R.id.view_body_content);
		return contentView.getText().toString();
	}

	@Override
	public void doSubmit() {
		// task 1: upload the attachments and create the collection; the upload can be cancelled.
		UIFAsyncTaskSetting setting = new UIFAsyncTaskSetting();
		setting.m_cancellable = true;
		setting.m_task = new UIFDialogTask() {
			// The first dialog button cancels the running upload; the second does nothing.
			public void buttonTask1(Dialog dialog) {
				cancelTask();
			}

			public void buttonTask2(Dialog dialog) {
			}
		};
		// No extra data is passed, because doAsyncTask reads the form straight from the views.
		getAsyncTaskManager().execute(1, getStringById(R.string.message_operation_submit), null, this, setting);
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData data = null;
		switch (taskId) {
		case 1:
			// The group and the title are read when the task runs, not when submit was pressed.
			UIFSpinnerView groups = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
			MsgGroupEntity group = (MsgGroupEntity) groups.getData();
			String title = ((TextView) findViewById(R.id.view_body_title)).getText().toString();

			// Stays empty when there are no attachments, so the content is submitted unchanged.
			String attachHtml = "";
			// A cancel of an earlier submit would otherwise stop every upload at once.
			UploadFileServiceUtil.getInstance().reset();
			for (int i = 0; i < m_files.size(); i++) {
				File file = m_files.get(i);
				// Try-with-resources closes each file's stream after its upload, whatever the
				// result.
				try (FileInputStream in = new FileInputStream(file)) {
					data = UploadFileServiceUtil.getInstance().uploadFile(in, file.length(), file.getName(),
							new UploadFileInfo(file).getTitle(), FileUtility.getFileUploadType(file),
							ServerService.getInstance().getSessionId());
				} catch (IOException e) {
					// A file that cannot be read ends the task with an unchecked exception, not
					// with a service error.
					throw new RuntimeException(e);
				}
				// The first failed upload returns its error. Later files are not uploaded and no
				// collection is created.
				if (!UIFErrorManager.isSuccess(data)) {
					return data;
				}
				// Example: two files give content + "<br/>" + html1 + "<br/>" + html2.
				attachHtml += "<br/>" + UploadFileServiceUtil.getUploadFileHtml((MediaEntity) data.getData(), getActivity());
			}
			// getContent is protected, so subclasses can change the text placed before the
			// attachment html.
			data = MsgManager.getInstance().newMsg(group, title, getContent() + attachHtml);
			break;
		case 4:
			// Nothing to fetch: groups and attachments are in memory; they are shown once more.
			data = UIFErrorManager.createSuccessServiceData();
			break;
		}
		return data;
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		switch (taskId) {
		case 1:
			// On success the returned collection data goes to the preview command; otherwise the
			// error message is shown.
			if (UIFErrorManager.isSuccess(data))
				getCommandTransferManager().command(m_command_msgpreview, 0, data.getData());
			else
				getMessageManager().showMessage(data.getMessage());
			break;
		case 4:
			// Task 4 only redraws the attachment rows and the summary.
			showAttachments();
			break;
		}
	}

	@Override
	public void cancelTask() {
		// Stops the upload in progress through the shared upload utility, which doAsyncTask resets
		// before its next run.
		UploadFileServiceUtil.getInstance().cancelUploadFile();
	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_create);
	}
}
