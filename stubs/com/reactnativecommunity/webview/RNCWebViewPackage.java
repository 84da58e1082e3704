// Stand-in for the React Native community package react-native-webview (web view component), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package com.reactnativecommunity.webview;

import standin.react.JsOnlyPackage;

public class RNCWebViewPackage extends JsOnlyPackage {
}
