// Stand-in for the React Native community package react-native-gesture-handler (touch gestures), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package com.swmansion.gesturehandler.react;

import standin.react.JsOnlyPackage;

public class RNGestureHandlerPackage extends JsOnlyPackage {
}
