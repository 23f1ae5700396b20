/*
 * Implements billing on Android over IabHelper. SetupBilling splits the product ids into batches
 * of five and starts the billing service. Once setup succeeds, inventory is queried one batch at a
 * time, and each query's listener starts the next. Prices are stored in a map, and each owned
 * product is reported to the game manager as a completed transaction. Purchase results come back
 * through the launcher's onActivityResult, which must pass them to OnActivityResult.
 */
package net.evmerix.ufo.android;

import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.evmerix.android.util.IabHelper;
import net.evmerix.android.util.IabResult;
import net.evmerix.android.util.Inventory;
import net.evmerix.android.util.Purchase;
import net.evmerix.android.util.SkuDetails;
import net.evmerix.base.core.Logger;
import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.platform.BusinessHelper;

public class AndroidBusinessHelper implements BusinessHelper {
	
	/**
	 * Public key passed to the IabHelper constructor in Setup.
	 */
	private static String GetBase64EncodedPublicKey() {
		
		final String s = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		return s;
	}
	
	private AndroidLauncher _launcher;
	private IabHelper _iabHelper;
	private IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener;
	private IabHelper.QueryInventoryFinishedListener _getInventoryListener;
	/**
	 * _started, _finishedSetup and _queriedInventory are the stages IsReady requires; Setup clears
	 * all three.
	 */
	private boolean _started;
	private boolean _finishedSetup;
	private boolean _queriedInventory;
	/**
	 * _working is set while setup, an inventory query or a purchase is in flight; _workingTime
	 * holds the TimeUtils milliseconds when work last started or ended.
	 */
	private boolean _working;
	private long _workingTime;
	/**
	 * Pending inventory batches; the head is removed as soon as its query is started, so an empty
	 * list means every batch has been sent.
	 */
	private ArrayList<List<String>> _productLists;
	private String[] _productIds;
	/**
	 * Price strings keyed by SKU, filled from inventory details.
	 */
	private HashMap<String, String> _priceStrings;
	
	public AndroidBusinessHelper( AndroidLauncher launcher ) {
		_launcher = launcher;
		_priceStrings = new HashMap<String, String>();
		Setup();
	}
	
	/**
	 * Builds a new IabHelper, disposing any previous one and clearing the stage flags so
	 * SetupBilling can run again; _working, the batch list and the price map are left as they are.
	 */
	private void Setup() {
		if ( _iabHelper != null ) {
			_iabHelper.dispose();
		}
		_started = false;
		_finishedSetup = false;
		_queriedInventory = false;
		_iabHelper = new IabHelper( _launcher, GetBase64EncodedPublicKey() );
		_iabHelper.enableDebugLogging( true, "isogame" );
		SetupQueryInventoryListener();
		SetupPurchaseListener();
		SetupConsumingListener();
	}
	
	@Override
	public void Dispose() {
		// Nulling the helper makes the listeners' null checks ignore callbacks that arrive after
		// disposal.
		if ( _iabHelper != null ) {
			_iabHelper.dispose();
			_iabHelper = null;
		}
	}
	
	private void SetupQueryInventoryListener() {
		_getInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory)  {
				
				// Cleared first so the helper is not reported busy even when the callback returns
				// early below.
				_working = false;
				
				Log.w( "isogame", "Query inventory finished." );
				
				if ( _iabHelper == null ) return;
				
				// A failed query rebuilds the helper, which clears _started so billing setup can
				// be requested again.
				if (result.isFailure())  {
					Setup();
					Log.w( "isogame", "Failed to query inventory: " + result );
					return;
				}
				
				Log.w( "isogame", "Query inventory was successful." );
				
				// Loops over every configured product id, not only the batch just queried, so
				// missing details or purchases are expected and skipped.
				for ( String productId : _productIds ) {
					SkuDetails aDetails = inventory.getSkuDetails( productId );
					if ( aDetails != null ) {
						_priceStrings.put( aDetails.getSku(), aDetails.getPrice() );
					}
					Purchase purchase = inventory.getPurchase( productId );
					if ( purchase != null ) {
						MainGameAppAdapter.GetGameManager().TransactionCompleted( purchase.getSku() );
					}
				}
				
				Log.d( "isogame", "Initial inventory query finished; enabling main UI." );
				
				// Set by the first successful batch; IsReady also waits for the batch list to
				// empty.
				_queriedInventory = true;
				
				// Query the next batch of products, if any remain
				if ( _productLists.size() > 0 ) {
					_iabHelper.queryInventoryAsync( true, _productLists.get(0), _getInventoryListener );
					_productLists.remove(0);
				}
				
			}
		};
	}
	
	private void SetupPurchaseListener() {
		_purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		   public void onIabPurchaseFinished(IabResult result, Purchase purchase) { 
		
			   	// Stamped on every outcome, so RecentlyWorking stays true for two seconds after a
			   	// purchase attempt ends.
			   	_workingTime = TimeUtils.millis();
				_working = false;
			   
				Log.w( "isogame", "Purchase finished: " + result + ", purchase: " + purchase );
				if ( _iabHelper == null ) return;
				// A failed purchase is only logged; the game is told nothing.
				if ( result.isFailure() ) { 
					Log.w( "isogame", "Error purchasing: " + result );
					return; 
				} else {
					Log.d( "isogame", "Purchase successful." );
					// Success is credited by SKU through the same TransactionCompleted call used
					// for owned items found in inventory queries.
					MainGameAppAdapter.GetGameManager().TransactionCompleted( purchase.getSku() );
				}
				
		   }
		};
	}
	
	private void SetupConsumingListener() {
		new IabHelper.OnConsumeFinishedListener() {
			  public void onConsumeFinished(Purchase purchase, IabResult result) {
				 if ( result.isSuccess() ) {
					 _working = false;
					 _workingTime = TimeUtils.millis();
					 Logger.Log( "IAP Complete! Consumed! " + purchase.getSku() );
				 }
			  }
		};
	}
	
	/**
	 * Launches a purchase on the libGDX render thread through postRunnable; request code 10001
	 * tags the result that the launcher routes back through OnActivityResult. Calls made before
	 * IsReady is true are dropped.
	 */
	@Override
	public void RequestCatalog(final String id) {
		if ( IsReady() ) {
			Gdx.app.postRunnable( new Runnable() {
				@Override
				public void run() {
					_iabHelper.launchPurchaseFlow( _launcher, id, 10001, _purchaseFinishedListener );
					_working = true;
					_workingTime = TimeUtils.millis();
				}
			});
		}
	}
	
	@Override
	public void SetupBilling(String[] productIds) {
		
		// Repeat calls are ignored once setup has started or while work is in flight.
		if ( _working || _started ) return;
		
		// Split the products into batches of five for inventory queries
		_productLists = new ArrayList<List<String>>();
		List<String> skuList = Arrays.asList( productIds );
		for ( int i = 0; i < skuList.size(); i += 5 ) {
			// For 12 ids the loop yields sublists [0,5), [5,10) and [10,12); Math.min keeps the
			// last batch from running past the end.
			_productLists.add( skuList.subList( i, Math.min( 5, skuList.size() - i ) + i ) );
		}
		
		// Kept for the inventory listener's loop and for RestorePurchases.
		_productIds = productIds;

		Log.w( "isogame", "starting IAP" );
		_working = true;
		_started = true;
		
		_iabHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result)  {
				_working = false;
				Log.w( "isogame", "Setup finished: " + result.getResponse() );
				if (!result.isSuccess())  {
					Log.w( "isogame", "Problem setting up in-app billing: " + result );
					return;
				} else {
					// The null check stops the inventory query if Dispose ran while setup was
					// pending.
					if ( _iabHelper == null ) return;
					// Marked busy again because the first inventory query starts immediately.
					_working = true;
					_finishedSetup = true;
					Log.w( "isogame", "Setup successful. Querying inventory." );
					if ( _productLists.size() > 0 ) {
						_iabHelper.queryInventoryAsync( true, _productLists.get(0), _getInventoryListener );
						_productLists.remove( 0 );
					}
				}
			} 
		});
		
	}
	
	/**
	 * The batch list empties when the last query is started, not when it returns. For example,
	 * with 12 ids this becomes true once the second query's result arrives, while the third batch
	 * is still in flight.
	 */
	@Override
	public boolean IsReady() {
		return _started && _finishedSetup && _queriedInventory && _productLists.size() == 0;
	}
	
	/**
	 * Returns false when the helper is disposed, so the launcher passes the result on; true means
	 * IabHelper handled it.
	 */
	public boolean OnActivityResult( int requestCode, int resultCode, final Intent data ) {
		return _iabHelper != null ? _iabHelper.handleActivityResult( requestCode, resultCode, data ) : false;
	}

	@Override
	public void IapVerified( String receipt ) {
		Logger.Log( "IAP Verified: " + receipt );
	}
	
	@Override
	public boolean IsWorking() {
		return _working;
	}
	
	@Override
	public void CheckRestoreTransactions() {
		
	}
	
	/**
	 * Example: work ended at 10000 ms; at 11500 ms, 12000 >= 11500 gives true, and at 12500 ms it
	 * gives false.
	 */
	@Override
	public boolean RecentlyWorking() {
		return _workingTime + 2000 >= TimeUtils.millis();
	}

	@Override
	public void RestorePurchases() {
		// Billing starts over, and its inventory queries award the purchases still owned again.
		Setup();
		SetupBilling( _productIds );
	}

	/**
	 * Empty until an inventory query has stored a price for this SKU.
	 */
	@Override
	public String GetStringPrice( String id ) {
		if ( _priceStrings.containsKey( id ) ) {
			return _priceStrings.get( id );
		}
		return "";
	}
	
}
