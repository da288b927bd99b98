// Stand-in for the legacy AdMob library, written for this project: it serves no ads.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
