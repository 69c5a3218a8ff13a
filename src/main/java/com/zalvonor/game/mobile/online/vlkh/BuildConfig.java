package com.zalvonor.game.mobile.online.vlkh;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
