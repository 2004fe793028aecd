/*
 * Keeps a list of entries, each an action id, an owner and a callback. post hands an action to the
 * main thread, where dispatch calls every callback registered for that id. BaseFragment registers
 * with itself as owner and unregisters in onDestroy, which removes all of its entries at once.
 */
package com.normetia.swatch.event;

import android.os.Handler;
import android.os.Looper;

import com.normetia.swatch.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Wakes the ActionCallBacks registered for an action id when it is posted, on the UI thread.
 */
public class EventBus {
	private static final EventBus instance = new EventBus();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Entry> entries = new ArrayList<Entry>();

	private static class Entry {
		final int what;
		final Object owner;
		final BaseFragment.ActionCallBack callBack;

		Entry(int what, Object owner, BaseFragment.ActionCallBack callBack) {
			this.what = what;
			this.owner = owner;
			this.callBack = callBack;
		}
	}

	public static EventBus getDefault() {
		return instance;
	}

	/**
	 * Duplicates are kept, so registering the same callback twice makes it run twice per post.
	 */
	public synchronized void register(int what, Object owner, BaseFragment.ActionCallBack callBack) {
		entries.add(new Entry(what, owner, callBack));
	}

	public synchronized void unregister(Object owner) {
		// Runs backwards so a removal does not shift entries that are still to be checked. Owners
		// are compared by identity, not equals.
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).owner == owner) {
				entries.remove(i);
			}
		}
	}

	/** data is what the action is about (a device, messages); the callbacks read the shared state. */
	public void post(final int what, Object data) {
		// From a background thread the dispatch is queued and runs later; on the main thread it
		// runs before post returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(what);
				}
			});
		} else {
			dispatch(what);
		}
	}

	private void dispatch(int what) {
		// Matching entries are copied under the lock and called outside it, so a callback can
		// register or unregister without a ConcurrentModificationException. The boolean each
		// callback returns is not used here.
		List<Entry> targets = new ArrayList<Entry>();
		synchronized (this) {
			for (Entry entry : entries) {
				if (entry.what == what) {
					targets.add(entry);
				}
			}
		}
		for (Entry entry : targets) {
			entry.callBack.onAction();
		}
	}
}
