// Stand-in for the React Native community package @react-native-async-storage/async-storage (key-value storage for JS), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package com.reactnativecommunity.asyncstorage;

import standin.react.JsOnlyPackage;

public class AsyncStoragePackage extends JsOnlyPackage {
}
