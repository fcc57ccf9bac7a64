// Stand-in for the Smaato SOMA SDK (ad services are not rebuilt): only what colormemo calls.
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {
	BannerStatus getStatus();
	String getErrorCode();
	String getErrorMessage();
}
