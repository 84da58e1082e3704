// Stand-in for the React Native community package react-native-localize (device locale for JS), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package com.zoontek.rnlocalize;

import standin.react.JsOnlyPackage;

public class RNLocalizePackage extends JsOnlyPackage {
}
