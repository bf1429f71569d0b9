package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves. A request carries
 * no targeting here.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
