/*
 * Fragment with an empty setup hook that only supplies its layout; newInstance stores the given
 * string in its arguments under the class's simple name.
 */
package com.example.liusheng.painboard.fragments;

import android.os.Bundle;

import com.bjqlapp.bjql.R;

public class BlankFragment extends BaseFragment {


    public static final String TAG = BlankFragment.class.getSimpleName();
    public static BlankFragment newInstance(String bgColor) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString(TAG, bgColor);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * No views need binding, so the setup hook required by BaseFragment is left empty.
     */
    @Override
    protected void initViews() {
        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blank;
    }

    
}
