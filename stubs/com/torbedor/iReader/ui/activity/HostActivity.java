// Stand-in of the reader app (host): the activity that shows the plug-in's fragments, one at a
// time over the ones that opened them. The back key goes to the shown fragment first; a fragment
// that finishes hands its result to the one that opened it; across recreation each fragment's
// state is saved and brought back.
package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

public class HostActivity extends Activity {

    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    private final ArrayList<Integer> requestCodes = new ArrayList<>();
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginRely.setAppContext(getApplicationContext());
        FrameLayout root = new FrameLayout(this);
        container = new FrameLayout(this);
        root.addView(container);
        setContentView(root);
        if (savedInstanceState != null) {
            ArrayList<Bundle> states = savedInstanceState.getParcelableArrayList("fragments");
            for (Bundle state : states) {
                try {
                    BaseFragment fragment = (BaseFragment) Class.forName(state.getString("class"))
                            .newInstance();
                    fragment.setArguments(state.getBundle("arguments"));
                    show(fragment, state.getInt("requestCode"), state.getBundle("state"));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Shows the fragment over the one shown now, which gets its result under requestCode.
     */
    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        show(fragment, requestCode, null);
    }

    private void show(BaseFragment fragment, int requestCode, Bundle saved) {
        if (!fragments.isEmpty()) {
            top().getView().setVisibility(View.GONE);
        }
        fragments.add(fragment);
        requestCodes.add(requestCode);
        fragment.performCreate(this, container, saved);
    }

    public BaseFragment top() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public void finishFragment(BaseFragment fragment) {
        int index = fragments.indexOf(fragment);
        fragments.remove(index);
        int requestCode = requestCodes.remove(index);
        container.removeView(fragment.getView());
        fragment.onDestroy();
        BaseFragment opener = top();
        if (opener == null) {
            setResult(fragment.getResultCode(), fragment.getResultData());
            finish();
            return;
        }
        opener.getView().setVisibility(View.VISIBLE);
        opener.onFragmentResult(requestCode, fragment.getResultCode(), fragment.getResultData());
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = top();
        if (fragment == null) {
            super.onBackPressed();
        } else if (!fragment.onBackPress()) {
            fragment.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<Bundle> states = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            Bundle state = new Bundle();
            state.putString("class", fragments.get(i).getClass().getName());
            state.putBundle("arguments", fragments.get(i).getArguments());
            state.putInt("requestCode", requestCodes.get(i));
            Bundle fragmentState = new Bundle();
            fragments.get(i).onSaveInstanceState(fragmentState);
            state.putBundle("state", fragmentState);
            states.add(state);
        }
        outState.putParcelableArrayList("fragments", states);
    }

    @Override
    protected void onDestroy() {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();
        requestCodes.clear();
        super.onDestroy();
    }
}
