/*
 * A do-nothing platform of type REPLACE, used when no real platform can be loaded: every display
 * and point call is empty and getPopView returns null.
 */
package com.fentalix.da.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class DaPlatformReplacement extends DaPlatformWapper {

    public DaPlatformReplacement(Context context) {
        super(context, "REPLACE");
    }

    @Override
    protected final void showPush() {
    }

    @Override
    protected final void spendPoints(int points) {
    }

    @Override
    protected final void showOffers(Context context) {
    }

    @Override
    protected final View getPopView(Context context) {
        return null;
    }

    @Override
    protected final void showGgt(Context context, LinearLayout container) {
    }

    @Override
    protected final void showPop(Context context) {
    }

    @Override
    protected final void showOwnList(Context context) {
    }

    @Override
    protected final void registerListener(DaStatusListener listener) {
        super.registerListener(listener);
        // Marking the data HAVE_GOT on registration keeps tryPay from waiting on a fetch that
        // never happens; other statuses are left unchanged.
        if (getDataStatus() == DataStatus.NEVER_GOT || getDataStatus() == DataStatus.GET_FAILED) {
            setDataStatus(DataStatus.HAVE_GOT);
        }
    }

    @Override
    public void refreshPoints() {
    }

}
