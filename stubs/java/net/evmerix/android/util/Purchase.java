// Stand-in for a billing purchase (Purchase of Google's billing sample): the product bought.
package net.evmerix.android.util;

public class Purchase {
	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
