/*
 * Creates its one instance on the first getInstance call; the synchronized method keeps concurrent
 * first calls from making two.
 */
package com.mimefen.utils;

/**
 * The app's one bitmap cache, shared by the screens through getInstance().
 */
public class BitmapCache {
	private static BitmapCache instance = null;

	private BitmapCache() {
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}
}
