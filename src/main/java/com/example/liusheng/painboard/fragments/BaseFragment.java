package com.example.liusheng.painboard.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the panel's layout, reads its "BaseFragment" argument, then lets the panel set up its
 * views and data.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected View v;
    protected String argument;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        v = rootView;
        if (getArguments() != null) {
            argument = getArguments().getString("BaseFragment");
        }
        initViews();
        initData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Runs after initViews; a panel with data to load overrides it.
     */
    public void initData() {
    }
}
