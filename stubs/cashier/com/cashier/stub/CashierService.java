/*
 * Stand-in for the online cashier (payment) service that takes the part of a ticket order the
 * cards did not cover. No payment service can be had here, so pay() never takes any money: it
 * answers UNPAID, on the main thread after the call returns, as the real service answers once its
 * own payment page has closed.
 */
package com.cashier.stub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CashierService {

	/** The payment did not complete; nothing was charged. */
	public static final int UNPAID = 0;

	public interface PayCallback {
		void onPayResult(int result);
	}

	public static void pay(Context context, String dealerId, String orderNo, String amount,
			final PayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(UNPAID);
			}
		});
	}
}
