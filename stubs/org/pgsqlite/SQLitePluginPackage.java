// Stand-in for the React Native community package react-native-sqlite-storage (SQLite for JS), part of the React Native
// host: its modules serve JS, which cannot run on the JVM, so it hands none out here.
package org.pgsqlite;

import standin.react.JsOnlyPackage;

public class SQLitePluginPackage extends JsOnlyPackage {
}
