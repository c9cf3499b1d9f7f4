package com.fentalix.da.wrapper;

/**
 * It has no members.
 */
public final class EmptyHolder {
	
}
