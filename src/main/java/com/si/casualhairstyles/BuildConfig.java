package com.si.casualhairstyles;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
