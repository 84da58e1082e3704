// Stand-in for the TopOn (AnyThink) ads SDK's ATNetworkConfirmInfo (an ad service, published only
// on TopOn's own repository): details of a download an ad asks to confirm; no ad here asks.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
