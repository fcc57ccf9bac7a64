// Stand-in for the Smaato SOMA SDK (ad services are not rebuilt): the banner's ad settings, kept
// and not sent anywhere.
package com.smaato.soma;

public class AdSettings {
	long publisherId, adspaceId;
	AdDimension dimension;

	public void setPublisherId(long id) {
		publisherId = id;
	}

	public void setAdspaceId(long id) {
		adspaceId = id;
	}

	public void setAdDimension(AdDimension adDimension) {
		dimension = adDimension;
	}
}
