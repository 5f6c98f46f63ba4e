/*
 * Keeps an in-memory cache of shares loaded from ServerService and keeps it in step with
 * unread-share events. init loads every share and registers this manager as an event listener only
 * when loading succeeds; clear empties the cache and unregisters it; both reset the memory of the
 * last event batch. handleEvent pulls the current unread-share events, and handleShareEvent puts a
 * ShareEntity at the front of the cache for each event id not already among the unread cached
 * shares. It skips any batch that ifSaveAsOld judges unchanged. Lookups answer from the cache,
 * while creating, fetching history and deleting go to the server.
 */
package com.melvalor.msg.manager;

import com.melvalor.android.engine.entity.UIFBusinessEntityManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.entity.UnreadShareEvent;
import com.melvalor.msg.service.ServerService;

import java.util.ArrayList;
import java.util.List;

public class ShareManager extends UIFBusinessEntityManager implements
		EventListener {
	/**
	 * Lazily created single instance that getInstance returns.
	 */
	private static ShareManager manager = null;

	/**
	 * Shares cache; entries built from events go in at index 0. init and clear replace the list,
	 * so a caller holding the old reference keeps the old list.
	 */
	public List<ShareEntity> shares = null;

	ServerService service = null;

	/**
	 * Copy of the last event batch that was processed; null until the first batch after init or
	 * clear.
	 */
	private List<UnreadShareEvent> oldEvents = null;
	/**
	 * Id sum from the last same-size batch comparison, kept so ifSaveAsOld can spot a changed
	 * batch.
	 */
	private int sumnum = 0;

	private ShareManager() {
		service = ServerService.getInstance();
	}

	public static ShareManager getInstance() {
		if (manager == null)
			manager = new ShareManager();
		return manager;
	}

	public synchronized UIFServiceData init() {
		// Unregister before reloading, so a failed reload leaves this manager not listening for
		// events.
		EventManager.getInstance().removeEventListener(this);
		// If the server call fails this empty list stays in place, so cache readers see no shares
		// rather than stale ones.
		shares = new ArrayList<ShareEntity>();
		UIFServiceData result = service.getAllShares();
		if (UIFErrorManager.isSuccess(result)) {
			shares = (List<ShareEntity>) result.getData();
			setInited(true);
			EventManager.getInstance().addEventListener(this);
		} else {
			setInited(false);
		}
		// With oldEvents null, ifSaveAsOld returns false, so the next batch is always processed in
		// full.
		oldEvents = null;
		sumnum = 0;
		return result;
	}

	public synchronized void clear() {
		shares = new ArrayList<ShareEntity>();
		setInited(false);
		EventManager.getInstance().removeEventListener(this);
		oldEvents = null;
		sumnum = 0;
	}

	public void handleEvent() {
		EventManager eManager = EventManager.getInstance();
		List<UnreadShareEvent> events = eManager.getUnreadShareEvents();
		handleShareEvent(events);
	}

	public synchronized UIFServiceData removeShare(ShareEntity share) {
		// Deletes on the server first; the cached entry is removed only on success, and the result
		// data is then replaced with the removed share.
		UIFServiceData result = service.deleteShare(share.shareId);
		if (UIFErrorManager.isSuccess(result)) {
			shares.remove(share);
			result.setData(share);
		}
		return result;
	}

	public synchronized UIFServiceData getShareInfo(int shareId) {
		return service.getShare(shareId);
	}
	
	/**
	 * Linear search of the cache; when no share matches, it returns success with no data rather
	 * than an error.
	 */
	public synchronized UIFServiceData getShareById(int id) {
		for (int i = 0; i < shares.size(); i++) {
			ShareEntity share = shares.get(i);
			if (id == share.shareId) {
				return UIFErrorManager
						.createSuccessServiceData(share);
			}
		}
		return UIFErrorManager.createSuccessServiceData();
	}

	/*
	 * 根据信息查询分享信息
	 */
	public synchronized UIFServiceData getShareHistory(int msgId) {
		return service.getShareHistoryByMsg(msgId);
	}

	/*
	 * share the msg to some contacts
	 */
	public synchronized UIFServiceData shareTo(int msgId,
			List<ContactEntity> contacts, boolean message) {

		return service.createShare(msgId, contacts, message);
	}

	/*
	 * return all cached shares
	 */
	public synchronized UIFServiceData getAllShares() {
		return UIFErrorManager.createSuccessServiceData(shares);
	}

	public synchronized UIFServiceData getUnreadShares() {
		// Builds a new list, so changing the result does not change the cache.
		List<ShareEntity> out = new ArrayList<ShareEntity>();
		for (int i = 0; i < shares.size(); i++) {
			if (!shares.get(i).isRead()) {
				out.add(shares.get(i));
			}
		}
		return UIFErrorManager.createSuccessServiceData(out);
	}

	/*
	 * add shares from unread events that are not yet in the unread list;
	 */
	private synchronized UIFServiceData handleShareEvent(
			List<UnreadShareEvent> events) {
		// Skip the batch when it looks the same as the previous one.
		if (!ifSaveAsOld(oldEvents, events)) {
			@SuppressWarnings("unchecked")
			List<ShareEntity> unreads = ((List<ShareEntity>) getUnreadShares()
					.getData());

			for (int i = 0; i < events.size(); i++) {
				boolean isIn = false;
				for (int j = 0; j < unreads.size(); j++) {
					// Only unread cached shares count as present, so an event whose share is
					// cached but already read adds a new entry. E.g. unread ids {5} and events
					// {5,7}: 7 is prepended, 5 is skipped.
					if (events.get(i).id == unreads.get(j).shareId) {
						// Pushing j past the end ends the inner loop once a match is found.
						j = unreads.size() + 2;
						isIn = true;
					}
				}

				if (!isIn) {
					ShareEntity share = ShareEntity.toShareEntity(events.get(i));
					// getInstance() returns this same instance, so the share goes to the front of
					// this.shares.
					getInstance().shares.add(0, share);
				}

			}
			// Copy the elements rather than keep the caller's list, so later changes to events do
			// not move the comparison baseline.
			if (oldEvents == null) {
				oldEvents = new ArrayList<UnreadShareEvent>();
			} else {
				oldEvents.clear();
			}
			for (int i = 0; i < events.size(); i++) {
				oldEvents.add(events.get(i));
			}
		}
		return UIFErrorManager.createSuccessServiceData();
	}

	/**
	 * Returns true when the batch counts as unchanged: same size and same id sum. For example, ids
	 * {2,3} after {1,4} both sum to 5 and count as unchanged. sumnum is updated when the sizes
	 * match and the sum differs, and reset to 0 when the size changes.
	 */
	private boolean ifSaveAsOld(List<UnreadShareEvent> oldone,
			List<UnreadShareEvent> newone) {
		if (oldone == null)
			return false;
		if (oldone.size() != newone.size()) {
			sumnum = 0;
			return false;
		} else {
			int sum = 0;
			for (int i = 0; i < newone.size(); i++) {
				sum = sum + newone.get(i).id;

			}

			// After a size change sumnum is 0, so on the next same-size batch any nonzero sum
			// counts as changed.
			if (sum != sumnum) {
				sumnum = sum;
				return false;
			}
			return true;

		}
	}
}
