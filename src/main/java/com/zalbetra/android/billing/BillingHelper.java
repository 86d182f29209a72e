/*
 * Starts a Play Billing client bound to the given activity and connects it, logging the setup
 * result and any disconnect. StartUp keeps the public key and the client in static fields, so a
 * second call replaces both. Purchase updates reach a listener that logs only the response code.
 */
package com.zalbetra.android.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Starts the Play Billing client for the activity. The public key is kept for checking purchase
 * signatures.
 */
public class BillingHelper {

	private static String TAG = "BillingHelper";

	private static String PublicKey = null;
	private static BillingClient Client = null;

	public static void StartUp(Activity activity, String publicKey) {
		PublicKey = publicKey;

		// One-time products must be enabled for pending purchases before build. The update
		// listener set here ignores the purchase list it receives.
		Client = BillingClient.newBuilder(activity)
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
						Log.d(TAG, "onPurchasesUpdated : " + result.getResponseCode());
					}
				})
				.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
				.build();

		// startConnection is asynchronous, so StartUp returns before either callback runs. A
		// disconnect is only logged and does not trigger a reconnect.
		Client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				// BILLING_UNAVAILABLE (3) where no Play Store is installed.
				Log.d(TAG, "onBillingSetupFinished : " + result.getResponseCode() + " " + result.getDebugMessage());
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "onBillingServiceDisconnected");
			}
		});
	}
}
