/*
 * Shows the static third registration step: onCreateView inflates its layout against the container
 * without attaching it, stores it as rootView and returns it.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentavik.R;

public class RegistrationActionStep3Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_action_step3_fragment, container, false);
        rootView = view;
        setupViews();
        return rootView;
    }

    private void setupViews() {

    }
}
