// Stand-in for the Smaato SOMA SDK (ad services are not rebuilt): only what colormemo calls.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
	SUCCESS, ERROR
}
