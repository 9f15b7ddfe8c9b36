// Stand-in for the Mobitech content SDK: io.mobitech.content.services.api.callbacks.ContentCallback, with the SDK's
// own obfuscated name ˏ for the call that delivers the content.
package io.mobitech.content.services.api.callbacks;

import android.content.Context;

public interface ContentCallback<T> {

    void ˏ(T value, Context context);
}
