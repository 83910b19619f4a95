// Stand-in of the reader app (host): what its audio card plays.
package com.torbedor.iReader.module.idriver.uiLib.bean;

import android.os.Bundle;

public class AudioInfo {
    public String mUrl;
    public String mNotificationTitle;
    public String mNotificationMsg;
    public Bundle mExt;
}
