// Stand-in of the reader app (host): the base of the fragments that the host activity shows. The
// host drives it: the presenter is created with it, runs onCreate on create and onViewCreated once
// the view is made (a restore hands both the saved state), then onViewStateRestored, with null on a
// fresh start, as Android's fragments do.
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.activity.HostActivity;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.OverallRefreshView;
import com.torbedor.iReader.ui.view.widget.TitleBar;

public abstract class BaseFragment<P extends FragmentPresenter> {

    protected P mPresenter;
    protected TitleBar mToolbar;
    private HostActivity activity;
    private Bundle arguments;
    private View view;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    /**
     * The host's part: creates the fragment and its view in the container, and brings back a saved
     * state.
     */
    public final View performCreate(HostActivity activity, ViewGroup container, Bundle saved) {
        this.activity = activity;
        onCreate(saved);
        view = onCreateView(LayoutInflater.from(activity), container, saved);
        if (view instanceof OverallRefreshView) {
            mToolbar = ((OverallRefreshView) view).getToolbar();
        }
        container.addView(view);
        onViewCreated(view, saved);
        onViewStateRestored(saved);
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public boolean getIsImmersive() {
        return false;
    }

    protected boolean isUseToolbar() {
        return false;
    }

    protected boolean enableGesture() {
        return true;
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    public String getTitle() {
        return null;
    }

    public String getEventPageName() {
        return null;
    }

    public String getEventPageKey() {
        return null;
    }

    /**
     * True when the fragment took the back key; otherwise the host closes it.
     */
    public boolean onBackPress() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getResultData() {
        return resultData;
    }

    public void finish() {
        activity.finishFragment(this);
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Activity getActivity() {
        return activity;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public View getView() {
        return view;
    }
}
