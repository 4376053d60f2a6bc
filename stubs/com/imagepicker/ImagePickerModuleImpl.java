// Stand-in for the image picker module's pending pick: its context, options and the callback that waits for the result.
package com.imagepicker;

import com.facebook.react.bridge.Callback;

public class ImagePickerModuleImpl {
    public Object reactContext;
    public Object options;
    public Callback callback;
}
