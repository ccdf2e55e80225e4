/*
 * Holds one list row that shows a native ad. The constructor registers the row's asset views with
 * the ad view once, and setAdd later requests an ad and hands the loaded ad to that same view. The
 * assets must be registered before an ad is assigned, because the ad view fills only the views it
 * has been given. The ad view field is the state both steps share, and getAdView exposes it.
 */
package com.prisaria.app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prisaria.app.R;

public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

    private UnifiedNativeAdView adView;

    public UnifiedNativeAdView getAdView() {
        return adView;
    }


    UnifiedNativeAdViewHolder( View view) {
        super(view);

          // Requires the inflated row to contain a view with id ad_view. If that view is absent,
          // every registration call below fails with a NullPointerException.
          adView = view.findViewById(R.id.ad_view);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


    }

    /**
     * Each call builds a new loader with the ad unit id from string resources and sends one
     * request. A loaded ad replaces whatever ad the view held before. A failure only writes a log
     * line and leaves the view as it was.
     */
    public void setAdd(Context context) {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.ad_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // Assign native ad object to the native view.
                        adView.setNativeAd(unifiedNativeAd);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Handle the failure by logging.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");

                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
