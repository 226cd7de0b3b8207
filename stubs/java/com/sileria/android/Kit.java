package com.sileria.android;

import android.content.Context;

/**
 * Stand-in for the set-up call of the UI toolkit that SlidingTray comes from: keeps the context
 * that its widgets work in.
 */
public final class Kit {

	private static Context context;

	private Kit() {
	}

	public static void init(Context context) {
		Kit.context = context;
	}
}
