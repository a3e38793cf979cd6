// Stand-in for NIM UIKit's com.netease.nim.uikit.api.model.session.SessionCustomization: what an app adds to the
// session screen; here the actions of its "more" row, made for the session screen when it opens.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

public class SessionCustomization {

    public ArrayList<BaseAction> createActions(Activity sessionActivity) {
        return new ArrayList<>();
    }
}
