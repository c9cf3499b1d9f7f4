/*
 * Stand-in for the mobiware ad SDK (not served by any registry): the callback for point queries.
 */
package com.mobiware;

public interface UpdatePointsNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
