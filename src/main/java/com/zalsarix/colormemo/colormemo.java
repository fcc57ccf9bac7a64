/*
 * Sets up a full-screen game screen whose drawing and game loop live in colormemoView and its
 * thread. onCreate wires three ad banners, each handed to the view with the text view. AdMob and
 * Smaato come from the layout, while Facebook is built in code and added to the layout. The AdMob
 * and Facebook load callbacks record success or failure in flags on the view. The thread saves
 * data and settings before it pauses, and it writes and reads back instance state across
 * recreation. Key presses reach the view first.
 */
package com.zalsarix.colormemo;

import android.app.Activity;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.smaato.soma.AdDimension;
import com.smaato.soma.BannerView;

public class colormemo extends Activity {
	/** The view responsible for drawing the window. */
	private colormemoView mcolormemoView;
	
	/** Pointer to the colormemoThread. */
	private colormemoView.colormemoThread mcolormemoThread;
	SensorManager sManager;
	/**
	 * No items are added, and returning true still lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false hands every selection on to default handling.
		item.getItemId();
		return false;
	}

	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// This request has to come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// While this activity is in front, the volume keys change music volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main);
 
        // The layout has to be set above before this lookup can find the view.
        mcolormemoView = findViewById(R.id.colormemo);
        
    	
        // get handles to the thread and text view from XML, and configure them
        mcolormemoThread = mcolormemoView.getThread();
        TextView text = findViewById(R.id.text);
        final AdView ad = findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
 
        // The flag holds the outcome of the latest AdMob load: true after a success, false after a
        // failure.
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
             @Override
             public void onAdLoaded() {
         		mcolormemoView.admobAdLoaded = true;
             }
             @Override
             public void onAdClosed() {
             }
             @Override
             public void onAdFailedToLoad(int errorCode) {
         		mcolormemoView.admobAdLoaded = false;
             }
             @Override
             public void onAdLeftApplication() {
             }
             @Override
             public void onAdOpened() {
             }
         });
        // This banner is not in the layout, so it is attached to rellayout here, aligned to the
        // top and centred.
        final com.facebook.ads.AdView adFacebook = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        RelativeLayout layout = findViewById(R.id.rellayout);
        RelativeLayout.LayoutParams adParamsFacebook =
        	    new RelativeLayout.LayoutParams(
        	        RelativeLayout.LayoutParams.WRAP_CONTENT,
        	        RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParamsFacebook.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParamsFacebook.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(adFacebook, adParamsFacebook);
        // Set an ad listener
        adFacebook.setAdListener(new com.facebook.ads.AdListener() {
 
   	    @Override
   	    public void onError(Ad ad, AdError error) {
         		mcolormemoView.facebookAdLoaded = false;
   	    }
   	    @Override
   	    public void onAdLoaded(Ad ad) {
   	    	Log.w("facebook", "AdLoaded!");
     		mcolormemoView.facebookAdLoaded = true;
   	    }
   	    @Override
   	    public void onAdClicked(Ad ad) {
             }
   	});

        mcolormemoView.setFacebookView(text, adFacebook);

        // Load an ad
        adFacebook.loadAd();
 
        // hand the AdMob banner to the view, whose handler shows or hides it
        mcolormemoView.setAdmobView(text, ad);
 
       	ad.loadAd(adRequest);

       	// The Smaato settings must be filled in before asyncLoadNewBanner starts the request.
       	BannerView mBanner = findViewById(R.id.bannerView);
        
        // publisher id and ad space id
        mBanner.getAdSettings().setPublisherId(0); 
        mBanner.getAdSettings().setAdspaceId(0);
        mBanner.setLocationUpdateEnabled(true);

        mBanner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
        
        //start the loading of banner
        mBanner.asyncLoadNewBanner();
        
        mcolormemoView.setSmaatoView(text, mBanner);

    	
        
        // State is only restored when the activity is recreated. A fresh start keeps the thread's
        // initial state.
        if (savedInstanceState != null)
			mcolormemoThread.restoreState(savedInstanceState);
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Data and settings are saved before the thread is paused.
		mcolormemoView.getThread().saveData();
		mcolormemoView.getThread().saveSettings();
		mcolormemoView.getThread().pause();
	}

	@Override
	protected void onStop() {
        super.onStop();
    }
  
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
        // The thread writes into outState, and onCreate reads it back through restoreState.
        super.onSaveInstanceState(outState);
        
        // Use the colormemoThread to save the state for us.
        mcolormemoThread.saveState(outState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// If the view does not handle the key, it falls through to Activity's default handling.
    	if (mcolormemoView.onKeyDown(keyCode, msg) == false)
    		return super.onKeyDown(keyCode, msg);   	
    	else  return true;
    }
}
