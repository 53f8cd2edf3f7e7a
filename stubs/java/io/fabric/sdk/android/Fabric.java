// Stand-in for Fabric (io.fabric.sdk.android), which can't be had here: starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
