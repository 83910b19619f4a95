// Stand-in of the reader app (host): the root of a host page. It puts the host toolbar above the
// content and covers the content with a loading view until the data is done, or with an error
// view. Pull to refresh is not rebuilt.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OverallRefreshView extends LinearLayout {

    private TitleBar toolbar;
    private final TextView loadingView;
    private final TextView errorView;

    public OverallRefreshView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        loadingView = cover(context, "加载中…");
        errorView = cover(context, null);
        errorView.setVisibility(GONE);
    }

    private TextView cover(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setTextColor(0xFF222222);
        view.setClickable(true);
        view.setText(text);
        return view;
    }

    public void initView(boolean immersive, boolean useToolbar, View content) {
        if (useToolbar) {
            toolbar = new TitleBar(getContext());
            addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        FrameLayout body = new FrameLayout(getContext());
        body.addView(content);
        body.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        body.addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TitleBar getToolbar() {
        return toolbar;
    }

    public void setEnableRefresh(boolean enable) {
    }

    public void loadDataDone(boolean empty) {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public void loadError(int code, String msg) {
        loadingView.setVisibility(GONE);
        errorView.setText("加载失败（" + code + "）" + (msg != null ? msg : ""));
        errorView.setVisibility(VISIBLE);
    }
}
