// Stand-in of the reader app (host): its audio card.
package com.torbedor.iReader.module.idriver.uiLib;

import android.view.View;

import com.torbedor.iReader.module.idriver.uiLib.bean.AudioInfo;

public interface IAudioCardView {

    View getAudioCardView();

    void setData(AudioInfo info);
}
