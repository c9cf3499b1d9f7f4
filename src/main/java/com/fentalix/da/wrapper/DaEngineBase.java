/*
 * Empty public base class with no fields or methods.
 */
package com.fentalix.da.wrapper;

public class DaEngineBase {
	
}
