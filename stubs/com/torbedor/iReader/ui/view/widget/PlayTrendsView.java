// Stand-in of the reader app (host): the toolbar's audio entry, a small plain view.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.view.View;

public class PlayTrendsView extends View {

    public PlayTrendsView(Context context) {
        super(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setBackgroundColor(0xFF7E57C2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
