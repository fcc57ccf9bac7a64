// Stand-in for the Smaato SOMA SDK (ad services are not rebuilt): an empty banner view whose every
// load answers with a successful banner on the main thread, to the listeners registered by then.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends View implements AdDownloaderInterface {
	private final AdSettings adSettings = new AdSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<>();

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setLocationUpdateEnabled(boolean enabled) {
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void asyncLoadNewBanner() {
		ReceivedBannerInterface banner = new ReceivedBannerInterface() {
			public BannerStatus getStatus() { return BannerStatus.SUCCESS; }
			public String getErrorCode() { return ""; }
			public String getErrorMessage() { return ""; }
		};
		new Handler(Looper.getMainLooper()).post(() -> {
			for (AdListenerInterface listener : listeners) listener.onReceiveAd(this, banner);
		});
	}
}
