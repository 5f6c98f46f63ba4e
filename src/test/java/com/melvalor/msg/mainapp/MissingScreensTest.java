package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.mainapp.app.HelpWelcomeActivity;
import com.melvalor.msg.mainapp.app.WelcomeActivity;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens of issue 4, each reached from the app's start. */
public class MissingScreensTest extends AppTestBase {

	private static String current(Activity a) {
		return ((UIFApplicationActivity) a).getCommandTransferManager().getCurrentFragment().getCommand().getName();
	}

	@Test
	public void firstRunHelpGoesOnToRegistration() throws Exception {
		Activity welcome = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity help = follow(welcome);
		assertTrue(help instanceof HelpWelcomeActivity);
		assertEquals("main--COMMAND_WELCOME_HELPER", current(help));

		tap(help, "开始使用");
		assertTrue(MsgSystemManager.getInstance().getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_IKNOW));
		assertEquals("main--COMMAND_NEWUSER", current(help));
	}
}
