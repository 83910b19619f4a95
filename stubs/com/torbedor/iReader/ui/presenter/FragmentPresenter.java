// Stand-in of the reader app (host): the presenter of a host fragment.
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

public class FragmentPresenter<V> {

    private V mView;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * The view is let go here, so answers that come later find it detached.
     */
    public void onDestroy() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }
}
