/*
 * Adapts a PayCallback to Callback by forwarding execute to onPayCancel. Only the package-private
 * constructor sets the callback that execute needs.
 */
package com.fentalix.da.wrapper;

public class PayCancelCallbackHolder implements Callback {

	private PayCallback callback;
	
	PayCancelCallbackHolder(PayCallback callback){
		this.callback = callback;
	}
	
	public PayCancelCallbackHolder() {
		
	}

	@Override
	public final void execute() {
		callback.onPayCancel();
	}

}
