/*
 * Holds one public ChangeListener slot, called with a channel, an identifier and an old key.
 */
package com.selletor;

public class ListenerHolder<T> {
	public interface ChangeListener {
		void onChange(EventSource channel, String identifier, Class oldKey);
	}

	public ChangeListener listener;
}
