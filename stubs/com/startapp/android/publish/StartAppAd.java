// Stand-in for the StartApp SDK: no ad network is reached, so it does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }
}
