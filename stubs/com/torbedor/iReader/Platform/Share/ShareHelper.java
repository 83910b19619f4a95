// Stand-in of the reader app (host): the social share service is not rebuilt, so a share is only
// logged.
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.tools.LOG;

public class ShareHelper {

    public static void share(int mode, String title, String desc, String url, String imagePath) {
        LOG.D("ShareHelper", "share mode=" + mode + " title=" + title + " desc=" + desc + " url=" + url
                + " image=" + imagePath);
    }
}
