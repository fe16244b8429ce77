/*
 * Named subclass of the offers web view, picked by RWSex through a class-name string.
 */
package com.syrozo.wolfboy;

import com.wannimei.OffersWebView;

public class AAdView extends OffersWebView{
}
