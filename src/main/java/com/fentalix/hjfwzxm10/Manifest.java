/*
 * Holds the location service permission name as a string constant.
 */
package com.fentalix.hjfwzxm10;

public final class Manifest {


	public static final class permission {

		public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

	}

}
