/*
 * An overlay with two children, a loading view and an error view, that showLoading and showError
 * toggle so only one of them is visible. The hidden one is made INVISIBLE, so it keeps its space.
 * A retry listener is attached to the whole error view, so a tap anywhere on it triggers it.
 */
package com.torbedor.plugin.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.plugin.calendar.R;

public class LoadingErrorLayout extends RelativeLayout {
  private View errorLayout;
  private View loadingLayout;

  public LoadingErrorLayout(Context context) {
    this(context, null);
  }

  public LoadingErrorLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_loading_error_page, this);
    errorLayout = findViewById(R.id.error_layout);
    loadingLayout = findViewById(R.id.loading_layout);
  }

  public void showLoading() {
    loadingLayout.setVisibility(VISIBLE);
    errorLayout.setVisibility(INVISIBLE);
  }

  public void showError() {
    loadingLayout.setVisibility(INVISIBLE);
    errorLayout.setVisibility(VISIBLE);
  }

  public void setOnRetryListener(View.OnClickListener listener) {
    if (errorLayout != null) {
      errorLayout.setOnClickListener(listener);
    }
  }
}
