// Stand-in of the reader app (host): its UI library proxy. The audio player is not rebuilt: the
// card is a plain view showing the title and message it is given, and a tap on it marks its audio
// as the one playing.
package com.torbedor.iReader.module.proxy;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.module.idriver.uiLib.IAudioCardView;
import com.torbedor.iReader.module.idriver.uiLib.bean.AudioInfo;
import com.torbedor.iReader.tools.LOG;

public class UiLibProxy {

    private static AudioInfo playing;

    /**
     * (1, 1) quits the audio that is playing.
     */
    public Object transactObject(int module, int action, Object data) {
        if (module == 1 && action == 1) {
            LOG.D("UiLibProxy", "quit audio " + (playing != null ? playing.mUrl : null));
            playing = null;
        }
        return null;
    }

    public IAudioCardView getAudioCardView(Context context, int style) {
        return new AudioCard(context);
    }

    static class AudioCard implements IAudioCardView, View.OnClickListener {
        private final TextView view;
        private AudioInfo info;

        AudioCard(Context context) {
            view = new TextView(context);
            view.setBackgroundColor(0xCC000000);
            view.setTextColor(0xFFFFFFFF);
            view.setOnClickListener(this);
        }

        @Override
        public View getAudioCardView() {
            return view;
        }

        @Override
        public void setData(AudioInfo info) {
            this.info = info;
            view.setText("▶ " + info.mNotificationTitle + "\n" + info.mNotificationMsg);
        }

        @Override
        public void onClick(View v) {
            playing = info;
            LOG.D("UiLibProxy", "play audio " + info.mUrl);
        }
    }
}
