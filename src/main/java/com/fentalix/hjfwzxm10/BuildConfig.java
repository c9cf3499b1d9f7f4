package com.fentalix.hjfwzxm10;

public final class BuildConfig {


	public final static boolean DEBUG = true;

}
