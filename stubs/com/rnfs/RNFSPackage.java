// Stand-in for the React Native community package react-native-fs (file system access), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package com.rnfs;

import standin.react.JsOnlyPackage;

public class RNFSPackage extends JsOnlyPackage {
}
