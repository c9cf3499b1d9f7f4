package com.fentalix.da.wrapper;

/**
 * The switch config read from the ad-config server: 1 turns a switch on.
 */
public final class AdConfig {
	/**
	 * Each switch counts as on only when it holds exactly 1; any other value reads as off.
	 */
	public int offersSwitch;
	public int containerSwitch;
	public int pushExitSwitch;
	public int openTime;
	public int spendPointCount;
	public boolean blacklisted;
}
