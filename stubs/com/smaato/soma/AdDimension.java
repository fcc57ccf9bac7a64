// Stand-in for the Smaato SOMA SDK (ad services are not rebuilt): only what colormemo calls.
package com.smaato.soma;

public enum AdDimension {
	DEFAULT
}
