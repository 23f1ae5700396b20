/*
 * Billing contract: setup with product ids, purchases, restore, ready and busy flags, cleanup and
 * cached prices.
 */
package net.evmerix.platform;

public interface BusinessHelper {

	void RequestCatalog( String identifier );
	void RestorePurchases();
	void SetupBilling( String[] productIds );
	boolean IsReady();
	void IapVerified( String receipt );
	boolean IsWorking();
	void CheckRestoreTransactions();
	boolean RecentlyWorking();
	void Dispose();
	String GetStringPrice( String identifier );
	
}
