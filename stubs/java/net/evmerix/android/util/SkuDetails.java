// Stand-in for a product's store listing (SkuDetails of Google's billing sample): its sku and price.
package net.evmerix.android.util;

public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	SkuDetails(String sku, String price) {
		mSku = sku;
		mPrice = price;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
