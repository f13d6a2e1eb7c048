// Stand-in for Google Play services' ad library, which no registry we reach serves: a request
// carries nothing, as no ad network is asked here.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
