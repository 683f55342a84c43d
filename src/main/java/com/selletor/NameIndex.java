/*
 * Keeps named fields in insertion order and also groups them by lowercase name, so lookups ignore
 * case. Null fields are ignored and a null key finds nothing. When several fields share a name,
 * find returns the first one added, and iteration sees every field through an unmodifiable view.
 */
package com.selletor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NameIndex implements Iterable<NamedField> {
	private final List<NamedField> entries = new LinkedList<NamedField>();
	private final Map<String, List<NamedField>> entriesByName = new HashMap<String, List<NamedField>>();

	public void add(NamedField e) {
		if (e != null) {
			// A fixed Locale.US keeps keys independent of the default locale, so for example a
			// Turkish default cannot change how "I" lowercases.
			final String key = e.getName().toLowerCase(Locale.US);
			List<NamedField> l = this.entriesByName.get(key);
			if (l == null) {
				l = new LinkedList<NamedField>();
				this.entriesByName.put(key, l);
			}
			l.add(e);
			this.entries.add(e);
		}
	}

	public NamedField find(final String key) {
		if (key == null) {
			return null;
		} else {
			final List<NamedField> l = this.entriesByName.get(key.toLowerCase(Locale.US));
			// Duplicates stay in the list, but only the earliest one added is returned.
			return l != null && !l.isEmpty() ? l.get(0) : null;
		}
	}

	@Override
	public Iterator<NamedField> iterator() {
		return Collections.unmodifiableList(entries).iterator();
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
