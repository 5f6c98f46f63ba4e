/*
 * Static helpers for the server service code. They append the channel id query parameter to URLs,
 * release a response entity, tag the HTTP client's user agent, and run argument checks that throw
 * NullPointerException. They also build the JSON body for a contact upload. demo makes a single
 * login call through ServerService.
 */
package com.melvalor.msg.service;

import com.melvalor.android.engine.util.UIFResourceUtil;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.system.MsgSystemManager;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerServiceUtil {

	public static void demo() {

		ServerService.getInstance().userLogin("10000000000", "1");
	}

	protected static String addChannelToUrl(String url) {
		// String.valueOf turns a null url into "null". "?channel_id=" is always appended, so url
		// must not already carry a query string; e.g. "/api/x" becomes "/api/x?channel_id="
		// followed by the channel.
		return new StringBuilder(String.valueOf(url)).append("?channel_id=")
				.append(MsgSystemManager.getInstance().getChannel()).toString();
	}

	protected static void checkResponseHeader(HttpResponse response) {
		Header[] hs = response.getAllHeaders();
		for (int i = 0; i < hs.length; i++) {
			String name = hs[i].getName();
			String value = hs[i].getValue();
		}
	}

	/**
	 * function— to close the connection after get any data from server
	 */
	protected static void closeConnection(HttpResponse response)
			throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			// Consuming the content releases the underlying connection so the client can reuse it.
			entity.consumeContent();
		}
	}

	protected static void setAgent(DefaultHttpClient httpClient) {
		if (null != httpClient) {
			String agent = (String) httpClient.getParams().getParameter(
					"http.useragent");
			// The contains check keeps the suffix from being added twice when setAgent runs again
			// on the same client.
			if (!agent.contains(" mc_browser_android")) {
				agent = agent + " mc_browser_android";
			}
			httpClient.getParams().setParameter("http.useragent", agent);
		}
	}
	
	protected static void checkNullPointer(Object object) throws NullPointerException {
		if (null == object) {
			throw new NullPointerException();
		}
	}
	
	protected static void checkIdValid(int id) throws NullPointerException{
		if(id < 0){
			throw new NullPointerException();
		}
	}
	
	protected static String prepareUploadContactsJason(List<ContactEntity> contacts){
				// Builds the JSON by hand: names go through UIFResourceUtil.getUnicodeString, and
				// phone numbers are inserted as they are. Two contacts give
				// {"platform":"android","contacts":[{..},{..}]}, and an empty list gives an empty
				// contacts array.
				StringBuffer input = new StringBuffer(
				"{\"platform\":\"android\",\"contacts\":[");
		int j = 0;
		for (int i = 0; i < contacts.size(); i++) {
			// j counts the entries written so far; a comma goes before each entry except the
			// first.
			if (j != 0) {
				input.append(",");
			}
			ContactEntity contact = contacts.get(i);
			input.append("{\"name\":\""
					+ UIFResourceUtil.getUnicodeString(contact.title)
					+ "\",\"phone\":\""
					+ contact.phone + "\"}");

			j++;
		}
		input.append("]}");
		return input.toString();
	}
}
