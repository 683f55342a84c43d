package com.selletor;

/** The channel a {@link ListenerHolder.ChangeListener} is told a change came from. */
public interface EventSource {
}
