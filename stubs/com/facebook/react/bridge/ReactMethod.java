// Stand-in for React Native's @ReactMethod (the React Native host; its runtime is native Android
// code that cannot run on the JVM): marks a native module method that JS may call.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    /** True when JS waits for the method's return value. */
    boolean isBlockingSynchronousMethod() default false;
}
