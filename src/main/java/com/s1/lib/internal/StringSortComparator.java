/*
 * Orders objects by natural String order. compare casts both arguments to String, so any other
 * type throws ClassCastException and null throws NullPointerException. The nested holders keep a
 * word list with a count or label map, or a path and name, each with a RequestFailTask reference;
 * they print only their words or path.
 */
package com.s1.lib.internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

final class StringSortComparator implements Comparator {
	@Override
	public final int compare(Object first, Object second) {
		// For example, B sorts before a because compareTo compares UTF-16 code units, and ab sorts
		// before abc because a prefix comes first.
		return ((String) first).compareTo((String) second);
	}

	private static int compareStrings(String first, String second) {
		return first.compareTo(second);
	}

	private static final class CountedNode {
		ArrayList<String> words;
		HashMap<String, Integer> counts;
		RequestFailTask task;

		private CountedNode() {
			this.words = new ArrayList<String>();
			this.counts = new HashMap<String, Integer>();
		}

		/**
		 * Prints only the word list; the counts are not shown.
		 */
		@Override
		public final String toString() {
			return this.words.toString();
		}

	}

	private static final class NamedNode {
		ArrayList<String> words;
		HashMap<String, String> labels;
		RequestFailTask task;

		private NamedNode() {
			this.words = new ArrayList<String>();
			this.labels = new HashMap<String, String>();
		}

		@Override
		public final String toString() {
			return this.words.toString();
		}

	}

	private static final class PathInfo {
		String path;
		String name;
		RequestFailTask task;

		@Override
		public final String toString() {
			return "[path=" + this.path + "]";
		}

	}

	/**
	 * Not static, so each instance needs an enclosing comparator.
	 */
	private final class PathHolder {
		String path;
	}
}
