// Stand-in for the WeWork (enterprise WeChat) SDK (not served by any registry): a message to or from WeWork.
package com.tencent.wework.api.model;

import android.os.Bundle;

public abstract class BaseMessage {
    /** The message's fields, as handed to the WeWork app. */
    public abstract void toBundle(Bundle bundle);
}
