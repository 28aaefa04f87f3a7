// Stand-in for the ad SDK's AdRequest: only the builder calls AppUtils.showAd makes. It carries
// nothing, since the stand-in AdView loads no ad.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		/**
		 * Ignores the id, unlike the ad SDK's builder, which records it as a test device.
		 */
		public Builder addTestDevice(String testDevice) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
