// Stand-in for React Native's JavaScriptModule marker (the React Native host; its runtime is
// native Android code that cannot run on the JVM): an interface whose calls go to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
