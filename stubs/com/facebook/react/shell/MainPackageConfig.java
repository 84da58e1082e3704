// Stand-in for React Native's MainPackageConfig (the React Native host; its runtime is native
// Android code that cannot run on the JVM): settings of the core package; none is read here.
package com.facebook.react.shell;

public class MainPackageConfig {
}
