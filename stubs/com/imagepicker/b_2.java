// Stand-in for the image picker module's pending pick: its context, options and the callback that waits for the result.
package com.imagepicker;

import com.facebook.react.bridge.Callback;

public class b_2 {
    public Object t;
    public Object v;
    public Callback u;
}
