/*
 * Builds a request from method, path, params and the caller's flags, adds no User-Agent header and
 * loads it asynchronously with HttpManager. TypedRequestCallback receives the outcome and can
 * reach responseType through this task. It returns without sending or notifying the listener when
 * ApiHelper.isAvailable is false. The nested holders keep a word list with a count or label map,
 * or a path and name, each referencing a JsonTypeCallback.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public final class TypedRequestTask implements Runnable {
	final String method;
	final String path;
	final HashMap params;
	final int flags;
	final Type responseType;
	final ResponseListener callback;

	TypedRequestTask(String method, String path, HashMap params, int flags, Type responseType, ResponseListener callback) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.flags = flags;
		this.responseType = responseType;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable())
			return;

		// Unlike the other request tasks, bit 0x1000000 is not added here, so flags reach
		// buildRequest exactly as passed.
		HttpRequest request = ApiHelper.buildRequest(this.method, this.path, this.params, this.flags, 15000);
		HttpManager.loadHttpRequest(request, new TypedRequestCallback(this));
	}

	private static final class CountedNode {
		ArrayList<String> words;
		HashMap<String, Integer> counts;
		JsonTypeCallback task;

		private CountedNode() {
			this.words = new ArrayList<String>();
			this.counts = new HashMap<String, Integer>();
		}

		/**
		 * Prints only the word list; the counts map is left out.
		 */
		@Override
		public final String toString() {
			return this.words.toString();
		}

	}

	private static final class NamedNode {
		ArrayList<String> words;
		HashMap<String, String> labels;
		JsonTypeCallback task;

		private NamedNode() {
			this.words = new ArrayList<String>();
			this.labels = new HashMap<String, String>();
		}

		/**
		 * Prints only the word list; the labels map is left out.
		 */
		@Override
		public final String toString() {
			return this.words.toString();
		}

	}

	private static final class PathInfo {
		String path;
		String name;
		JsonTypeCallback task;

		/**
		 * Prints only the path, not the name or task.
		 */
		@Override
		public final String toString() {
			return "[path=" + this.path + "]";
		}

	}

	/**
	 * An inner class, not static, so each instance needs an enclosing TypedRequestTask.
	 */
	private final class PathHolder {
		String path;
	}
}
