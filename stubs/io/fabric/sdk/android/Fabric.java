package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit host, which no registry serves here. It starts no kit: the
 * Crashlytics stand-in needs no start.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
