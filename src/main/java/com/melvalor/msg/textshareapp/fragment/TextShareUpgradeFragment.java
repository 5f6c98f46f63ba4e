/*
 * Reuses the upgrade screen, but when it builds its first view it forwards the data setData last
 * stored to the COMMAND_TEXTSHARE_PROMPT screen. From TextShareActivity that data is the
 * shared-text entity, or null.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.UpgradeFragment;

public class TextShareUpgradeFragment extends UpgradeFragment {


	protected Object m_data = null;

	String m_command_prompt=null;
	public TextShareUpgradeFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
		m_command_prompt=UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_TEXTSHARE_PROMPT");
	}

	private void quit() {
		getActivity().finish();
	}

	@Override
	protected void buildFirstView() {
		getCommandTransferManager().command(m_command_prompt, m_data);
	}

	@Override
	public void setData(String command, Object data) {
		// Stores any object unchecked, including null; the prompt screen keeps it only if it is a
		// TextShareEntity.
		m_data=data;
	}
}
