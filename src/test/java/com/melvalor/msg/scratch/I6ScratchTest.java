package com.melvalor.msg.scratch;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melvalor.msg.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

public class I6ScratchTest extends AppTestBase {
	static void dump(View v, String ind) {
		System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}
	@Test
	public void t() throws Exception {
		Activity main = startLoggedIn("13800000001", "pw");
		tap(main, "新建分组");
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DUMP title=" + shadowOf(d).getTitle());
		dump(d.getWindow().getDecorView(), "");
		android.content.res.TypedArray a = d.getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowNoTitle});
		System.out.println("DUMP noTitle=" + a.getBoolean(0, false));
		android.content.res.TypedArray b = main.getTheme().obtainStyledAttributes(new int[]{android.R.attr.dialogTheme});
		System.out.println("DUMP dialogTheme=" + Integer.toHexString(b.getResourceId(0, 0)) + " " + main.getResources().getResourceName(b.getResourceId(0, 0)));
	}
}
