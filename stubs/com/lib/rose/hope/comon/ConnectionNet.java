/*
 * Stand-in for the maker's ad and network service library, which is not rebuilt here: the settings
 * screen starts it, and this plain stand-in lets the screen run without it.
 */
package com.lib.rose.hope.comon;

import android.content.Context;

public class ConnectionNet {
    public static void runSer(Context context) {
    }
}
