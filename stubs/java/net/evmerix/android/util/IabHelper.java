// Stand-in for the client of Google Play's in-app billing service (IabHelper of Google's billing
// sample, kept in the app as net.evmerix.android.util). Setup succeeds; an inventory query reports
// each asked sku with the store's price and, as purchases, what the store account owns; a purchase
// flow ends as the store account decides. Every result comes later on the main thread, as the
// service's do. No purchase screen is ever started, so no activity result is billing's
// (handleActivityResult claims none).
//
// Test seam: IabHelper.sAccount, the store account. By default it pays for nothing and owns
// nothing: every purchase flow ends unpaid (a failure IabResult, no Purchase) and inventory
// queries report no purchase. Only test code may change it: sAccount.pays = true makes purchase
// flows end paid (the account then owns the sku); sAccount.owned holds the owned skus.
package net.evmerix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_PURCHASE_NOT_PAID = -1005;

	/** The store account the billing service charges (test seam, see above). */
	public static final class StoreAccount {
		/** The price the store lists for every product. */
		public static final String PRICE = "$0.99";
		public volatile boolean pays;
		public final Set<String> owned = Collections.synchronizedSet(new HashSet<String>());
	}

	public static final StoreAccount sAccount = new StoreAccount();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDisposed;
	private boolean mDebugLog;
	private String mDebugTag = "IabHelper";

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final List<String> skus = new ArrayList<String>(moreSkus);
		post(new Runnable() {
			public void run() {
				Inventory inventory = new Inventory();
				if (querySkuDetails) {
					for (String sku : skus) inventory.addSkuDetails(new SkuDetails(sku, StoreAccount.PRICE));
				}
				synchronized (sAccount.owned) {
					for (String sku : sAccount.owned) inventory.addPurchase(new Purchase(sku));
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		logDebug("Launching purchase flow for " + sku);
		post(new Runnable() {
			public void run() {
				if (sAccount.pays) {
					sAccount.owned.add(sku);
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_PURCHASE_NOT_PAID, "Purchase not paid."), null);
				}
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mDisposed = true;
	}

	/** Runs a result on the main thread unless the helper is disposed of by then. */
	private void post(final Runnable result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) result.run();
			}
		});
	}

	private void logDebug(String message) {
		if (mDebugLog) Log.d(mDebugTag, message);
	}
}
