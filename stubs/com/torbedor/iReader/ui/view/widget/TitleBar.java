// Stand-in of the reader app (host): its toolbar, a plain row that places each custom view by the
// gravity of its Toolbar.LayoutParams. Right views are laid out from the right edge inward, in the
// order they are added.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class TitleBar extends LinearLayout {

    private final View spacer;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        spacer = new View(context);
        addView(spacer, new LayoutParams(0, 1, 1f));
    }

    public void addCustomView(View view, Toolbar.LayoutParams params) {
        boolean right = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        int index = indexOfChild(spacer);
        addView(view, right ? index + 1 : index, new LayoutParams(params));
    }

    /**
     * The colour of the cover under an immersive status bar; the stand-in draws no such cover.
     */
    public void setCoverColor(int color) {
    }
}
