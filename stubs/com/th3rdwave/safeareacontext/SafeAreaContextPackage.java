// Stand-in for the React Native community package react-native-safe-area-context (screen insets), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package com.th3rdwave.safeareacontext;

import standin.react.JsOnlyPackage;

public class SafeAreaContextPackage extends JsOnlyPackage {
}
