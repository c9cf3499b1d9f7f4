/*
 * Action hook that dialog button listeners run through execute.
 */
package com.fentalix.da.wrapper;

interface Callback {
	public abstract void execute();
}
