/*
 * Static helper that obtains a UiLibProxy from ProxyFactory and sends it a single transactObject
 * call with fixed arguments and no payload.
 */
package com.torbedor.plugin.calendar.helper;

import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.module.proxy.UiLibProxy;

public class AudioUtil {
    /**
     * 退出当前音频
     */
    public static void quitAudioCur() {
        UiLibProxy proxy = (UiLibProxy) ProxyFactory.createProxy(UiLibProxy.class);
        proxy.transactObject(1, 1, null);
    }
}
