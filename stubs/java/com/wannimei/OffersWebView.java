// Stand-in for the offer wall's ad view class, which the game subclasses (AAdView) and names to AppConnect.
package com.wannimei;

public class OffersWebView {
}
