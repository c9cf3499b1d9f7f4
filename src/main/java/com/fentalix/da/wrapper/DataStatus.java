/*
 * States of a data fetch: never started, in flight, arrived, failed.
 */
package com.fentalix.da.wrapper;

public enum DataStatus {
	NEVER_GOT, GETTING, HAVE_GOT, GET_FAILED
}
