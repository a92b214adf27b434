package com.evrenia.pakistanidramas;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps an interstitial that shows itself as soon as it finishes loading.
 */
public class FullPageAd {
	
	public AdListener adListener;

	private String AdID;
	public InterstitialAd interstitialAd;
	private Context context;

	/**
	 * Only stores settings; nothing is requested until StartLoadingAds is called.
	 */
	public FullPageAd(Context mContext, String AdID) {


		adListener = new InterstialAdListener();

		this.context = mContext;
		this.AdID = AdID;

	}

	public void StartLoadingAds() {

		// Create the interstitial
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(AdID);

		// Construct an AdRequest Object for the interstitial ad
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		// Set the listener for the ad request to the adListener
		interstitialAd.setAdListener(adListener);

		// Request an ad for the interstitial object
		interstitialAd.loadAd(adRequestBuilder.build());
	}

	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
		// Calling this before StartLoadingAds throws, because interstitialAd is still null.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

	}

    /**
     * Loading triggers display at once; failures and closes are ignored.
     */
    private class InterstialAdListener extends AdListener{

        public void onAdLoaded() {
            displayInterstitial();
        }
        
        public void onAdFailedToLoad(int errorCode) {
        }
        
        public void onAdClosed() {
        }
    }

}
