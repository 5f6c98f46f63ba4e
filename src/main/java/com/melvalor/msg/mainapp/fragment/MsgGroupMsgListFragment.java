/*
 * Shows the messages of one group, with a spinner for switching groups and context menus for the
 * page and for each row. m_group is the group in view; it is set by setData or the spinner and
 * handed out through getData. m_msgListView holds the rows; it is built fresh for a new group, or
 * rebound to new views when the screen is created again, so the state noted in myOnStop is kept.
 * Deleting a message, renaming the group and deleting the group each go through a dialog and then
 * an async task tagged with one of the TASK_ constants. doAsyncTask calls MsgManager for that id,
 * and doUpdateWindow applies the result or shows its error message.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.view.dialog.UIFDialog;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.android.engine.view.list.UIFOnItemSelectedListener;
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.listadapter.MsgListViewAdapter;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.view.MyListView;

import java.util.List;

public class MsgGroupMsgListFragment extends MsgBodyWithTopBottomFragment
                    implements UIFListViewAdapterEventListener, UIFAsyncTaskAction {

    /**
     * These task ids are shared by the execute calls, doAsyncTask and doUpdateWindow, and must
     * stay distinct so each switch routes its result correctly.
     */
    public final static int TASK_DELETE_MSG = 101;
    public final static int TASK_DELETE_GROUP = 102;
    public final static int TASK_RENAME_GROUP = 103;

    /**
     * This field outlives view re-creation, and its null check in myOnCreateView chooses between
     * building and restoring the list.
     */
    UIFListView m_msgListView = null;
    /**
     * m_group must be non-null before the view is built, since the list, page menu and dialogs all
     * read it.
     */
    private MsgGroupEntity m_group = null;

    /**
     * The full command names are resolved once in the constructor. They are compared with the
     * strings passed to onContextMenuTaskCommand and used to look up commands for the menus.
     */
    String m_command_group_delete = null;
    String m_command_group_rename = null;
    String m_command_group_regroupmsg = null;
    String m_command_group_deletemsg = null;

    String m_command_msg_view = null;
    String m_command_msg_delete = null;
    String m_command_msg_share = null;
    String m_command_msg_comment = null;
    String m_command_msg_preview = null;

    public MsgGroupMsgListFragment(UIFCommand currentCommand, UIFApplicationActivity activity) {
        super(currentCommand, activity);

        m_command_group_delete = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_GROUP_DELETE");
        m_command_group_rename = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_GROUP_RENAME");
        m_command_group_regroupmsg = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_GROUP_REGROUPMSG");
        m_command_group_deletemsg = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_GROUP_DELETEMSGS");
        m_command_msg_view = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_MSG_VIEW");
        m_command_msg_delete = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_MSG_DELETE");
        m_command_msg_share = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_MSG_SHARE");
        m_command_msg_comment = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_MSG_COMMENT");
        m_command_msg_preview = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_MSG_PREVIEW");
    }

    @Override
    protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.myOnCreateView(inflater, container, savedInstanceState);

        final UIFSpinnerView groupView = (UIFSpinnerView)view.findViewById(R.id.view_body_grouplist);
        // The spinner lists every group from MsgManager and preselects m_group.
        groupView.setDataList((List)MsgManager.getInstance().getAllGroups().getData(), getInflater());
        groupView.setData(m_group);
        groupView.setOnItemSelectedListener(new UIFOnItemSelectedListener() {
            @Override
            public void onItemSelected(Object v) {
                // Switching groups replaces m_group and builds a fresh list, which drops the old
                // list and its saved scroll state.
                m_group = (MsgGroupEntity) v;
                updateListView(m_group);
            }
        });

        // The first creation has no list and builds one; later creations reuse the existing list
        // so its rows and saved state are kept.
        if (m_msgListView == null) {
            updateListView(m_group);
        } else {
            restoreListView();
        }

        return view;
    }

    /**
     * This relies on m_msgListView being set, which every myOnCreateView run ensures; the state
     * saved here stays in the list object that restoreListView rebinds.
     */
    @Override
    protected void myOnStop() {
        // 记住当前位置
        m_msgListView.calScrollCurrentStatus();
    }

    @Override
    public void onContextMenuTaskCommand(String command, Object data) {

        // Only three commands are handled here; any other command string passes through without
        // action.
        if (m_command_msg_delete.equals(command)) {

            // Declared final so the confirm listener can hand this exact message to the task as
            // objs[0].
            final MsgEntity msg = (MsgEntity)data;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getStringById(R.string.dialog_confirm_message_delete)
                                + "\"" + msg.title + "\"收藏?")
                    .setCancelable(false)
                    .setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getAsyncTaskManager().execute(TASK_DELETE_MSG,
                                    getStringById(R.string.message_operation_delete),
                                    new Object[]{msg}, MsgGroupMsgListFragment.this);
                        }
                    })
                    .setNegativeButton(getStringById(R.string.dialog_confirm_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else if (m_command_group_rename.equals(command)) {
            // 修改分组名称
            final UIFDialog dialog = new UIFDialog(getActivity(),
                    getStringById(R.string.dialog_title_renamegroup),
                    R.layout.dialog_msg_rename_group);

            // 设置初始化值
            EditText nameView = (EditText)dialog.findViewById(R.id.view_body_name);
            // Prefills the current title and places the cursor after its last character.
            nameView.setText(m_group.getTitle());
            nameView.setSelection(m_group.getTitle().length());

            dialog.findViewById(R.id.view_body_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 获取数据
                    EditText nameView = (EditText)dialog.findViewById(R.id.view_body_name);
                    String name = nameView.getText().toString();

                    // A blank or whitespace-only name, such as "   ", keeps the dialog open and
                    // swaps its title for a prompt. Any other text is sent exactly as typed,
                    // without trimming, as objs[0], with the group as objs[1].
                    if (name.trim().equals("")) {
                        dialog.setTitle(R.string.dialog_title_renamegroup_message);
                    } else {
                        dialog.dismiss();
                        // 保存数据
                        getAsyncTaskManager().execute(TASK_RENAME_GROUP,
                                getStringById(R.string.message_operation_modify),
                                new Object[]{name,m_group}, MsgGroupMsgListFragment.this);
                    }
                }
            });
            // Cancel only closes the dialog, and no task is started.
            dialog.findViewById(R.id.view_body_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (m_command_group_delete.equals(command)) {
            // 删除当前分组
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getStringById(R.string.dialog_confirm_message_delete)
                                + "\"" + m_group.getTitle() + "\"分组?")
                    .setCancelable(false)
                    .setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // m_group is read when Yes is pressed, not when the dialog was built,
                            // and it travels to the task as objs[0].
                            dialog.cancel();
                            // 开启分组删除异步
                            getAsyncTaskManager().execute(TASK_DELETE_GROUP,
                                    getStringById(R.string.message_operation_delete),
                                    new Object[]{m_group}, MsgGroupMsgListFragment.this);
                        }
                    })
                    .setNegativeButton(getStringById(R.string.dialog_confirm_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void restoreListView() {
        ViewGroup list = (ViewGroup) findViewById(R.id.view_body_msglist);
        ScrollView sView = (ScrollView) findViewById(R.id.view_body_msglist_container);

        // Rebinds the existing list, with its adapter and saved state, to the newly inflated views
        // and the current group's messages.
        m_msgListView.restoreListView(sView, list, m_group.getAllMsgs());
    }

    private void updateListView(MsgGroupEntity g) {
        ViewGroup list = (ViewGroup) findViewById(R.id.view_body_msglist);
        ScrollView sView = (ScrollView) findViewById(R.id.view_body_msglist_container);

        // Passing this fragment as the listener sends row events to onListRowEvent.
        MsgListViewAdapter msgViewAdapter = new MsgListViewAdapter(getInflater(), this);
        m_msgListView = new MyListView(sView, list, msgViewAdapter, getInflater());

        // g must be non-null, since its messages fill the rows.
        m_msgListView.setDatas(g.getAllMsgs());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_msggroupmsglist;
    }

    @Override
    public UIFCommand[] getPageContext() {
        // System groups get only the regroup and delete-messages commands. Other groups also get
        // delete and rename, with a null entry between the two pairs.
        if (!m_group.isSystype) {
            return new UIFCommand[] {
                    getCommandManager().getCommand(m_command_group_delete),
                    getCommandManager().getCommand(m_command_group_rename),
                    null,
                    getCommandManager().getCommand(m_command_group_regroupmsg),
                    getCommandManager().getCommand(m_command_group_deletemsg)
            };
        } else {
            return new UIFCommand[] {
                    getCommandManager().getCommand(m_command_group_regroupmsg),
                    getCommandManager().getCommand(m_command_group_deletemsg)
            };
        }
    }

    @Override
    public UIFCommand[] getItemContext(View itemView) {
        // itemView is ignored, so every row offers the same four commands; preview is reached by
        // selecting a row instead.
        return new UIFCommand[]{
                getCommandManager().getCommand(m_command_msg_view),
                getCommandManager().getCommand(m_command_msg_delete),
                getCommandManager().getCommand(m_command_msg_share),
                getCommandManager().getCommand(m_command_msg_comment)
        };
    }

    @Override
    public void setData(String command, Object data) {
        // A null argument keeps the current group, so arriving without data leaves m_group as it
        // was.
        if (data != null) {
            m_group = MsgGroupEntity.toGroupEntity(data);
        }
    }

    @Override
    public Object getData(String command) {
        // Returns the group in view, including any group picked in the spinner since setData.
        return m_group;
    }

    /**
     * 列表处理
     * @param currentView 当前view
     * @param action 当前事件
     */
    @Override
    public void onListRowEvent(View currentView, int action) {
        // Selecting a row forwards its tag to the preview command, and a context action opens the
        // item context menu for that row.
        if (action == MsgListViewAdapter.COMMAND_MSG_SEL) {
            getCommandTransferManager().command(m_command_msg_preview, currentView.getTag());
        } else if (action == MsgListViewAdapter.COMMAND_MSG_CONTEXT) {
            showItemContextMenu(currentView);
        }
    }

    @Override
    public UIFServiceData doAsyncTask(Object[] objs, int taskId) {
        UIFServiceData sdata = null;
        // Each case unpacks objs in the layout its execute call used; any id not listed leaves
        // sdata null.
        switch (taskId) {
            case TASK_DELETE_GROUP:
                MsgGroupEntity group = (MsgGroupEntity) objs[0];
                sdata = MsgManager.getInstance().removeGroup(group);
                break;

            case TASK_DELETE_MSG:
                final MsgEntity msg = (MsgEntity) objs[0];
                sdata = MsgManager.getInstance().removeMsg(msg);
                break;
            case TASK_RENAME_GROUP:
                String groupname = (String)objs[0];
                MsgGroupEntity modifyEntity = (MsgGroupEntity) objs[1];
                // objs holds the name first, but updateGroupName takes the entity first and the
                // name second.
                sdata = MsgManager.getInstance().updateGroupName(modifyEntity, groupname);
                break;
        }
        return sdata;
    }

    @Override
    public void doUpdateWindow(UIFServiceData data, int taskId) {
        switch (taskId) {
            case TASK_DELETE_GROUP:
                if (UIFErrorManager.isSuccess(data)) {
                    // On success the screen is left through previous(); on failure the service's
                    // message is shown and the screen stays.
                    getCommandTransferManager().previous();
                } else {
                    getMessageManager().showMessage(data.getMessage());
                }
                break;

            case TASK_DELETE_MSG:
                if (UIFErrorManager.isSuccess(data)) {
                    // The result data is taken to be the deleted MsgEntity and that row is
                    // removed; the spinner is then given m_group again.
                    MsgEntity msg = (MsgEntity) data.getData();
                    m_msgListView.removeData(msg);
                    UIFSpinnerView groupView = (UIFSpinnerView)findViewById(R.id.view_body_grouplist);
                    groupView.setData(m_group);
                } else {
                    getMessageManager().showMessage(data.getMessage());
                }
                break;
            case TASK_RENAME_GROUP:
                if (UIFErrorManager.isSuccess(data)) {
                    final UIFSpinnerView groupView = (UIFSpinnerView)findViewById(R.id.view_body_grouplist);

                    // 修改后的分组
                    final MsgGroupEntity groupEntity = (MsgGroupEntity)data.getData();
                    // 重新设置数据
                    groupView.setDataList((List)MsgManager.getInstance().getAllGroups().getData(), getInflater());
                    groupView.setData(groupEntity);

                } else {
                    getMessageManager().showMessage(data.getMessage());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void cancelTask() {

    }
}
