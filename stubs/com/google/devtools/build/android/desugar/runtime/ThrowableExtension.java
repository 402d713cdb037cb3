/*
 * Stand-in for the desugar runtime of Android's build tools: the one member the code calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
