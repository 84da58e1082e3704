// Stand-in for the React Native community package react-native-screens (native screen containers), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package com.swmansion.rnscreens;

import standin.react.JsOnlyPackage;

public class RNScreensPackage extends JsOnlyPackage {
}
