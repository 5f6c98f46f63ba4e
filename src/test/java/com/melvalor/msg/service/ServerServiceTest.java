/*
 * Exercises ServerService directly against a StubServer, with no screens. Before each test the
 * server starts and its URL is stored as CONFIG_SERVER_URL, which is where the singleton service
 * sends its calls; after each test the server stops. The one test registers, logs in, fetches
 * groups with the session, then calls clear() and expects the next call to come back as
 * CODE_UNLOGGED.
 */
package com.melvalor.msg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFHttpErrorHandler;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.entity.UserEntity;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The session round trip: log in, a call with the session, and after clear() a refused call. */
@RunWith(RobolectricTestRunner.class)
public class ServerServiceTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// The URL is read from the started server and stored before any ServerService call.
		server = new StubServer(0).start();
		MsgSystemManager.getInstance().getConfigureManager()
				.putStringAttribute(MsgConfigureManager.CONFIG_SERVER_URL, server.getUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void sessionRoundTrip() {
		ServerService service = ServerService.getInstance();
		assertTrue(UIFErrorManager.isSuccess(service.userRegister("13800000001", "pw12", "pw12", "true")));
		// A wrong password must be refused before the right one is tried.
		assertFalse(UIFErrorManager.isSuccess(service.userLogin("13800000001", "wrong")));

		UserEntity user = (UserEntity) service.userLogin("13800000001", "pw12").getData();
		// The login answers a user with the password it was given and the phone number stored as
		// m_lastName.
		assertEquals("pw12", user.m_password);
		assertEquals("13800000001", user.m_lastName);
		List<MsgGroupEntity> groups = (List<MsgGroupEntity>) service.getAllMsgGroups().getData();
		assertTrue(groups.get(0).isDefault);
		// Logging in through this service alone does not set serviceStarted.
		assertFalse(service.serviceStarted);

		// clear() drops the session, so the same call that just worked is now refused.
		service.clear();
		assertEquals(UIFHttpErrorHandler.CODE_UNLOGGED, service.getAllMsgGroups().getCode());
	}
}
