package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit host, which no registry serves here. It starts no service and only
 * keeps the kits it was handed.
 */
public class Fabric {
    static Object[] kits = new Object[0];

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
