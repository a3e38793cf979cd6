// Stand-in for NIM UIKit's com.netease.nim.uikit.api.model.session.SessionCustomization: what an app adds to the
// session screen: the actions of its "more" row (made for the session screen when it opens) and the list adapter
// of its message search (no search when it gives none).
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class SessionCustomization {

    public ArrayList<BaseAction> createActions(Activity sessionActivity) {
        return new ArrayList<>();
    }

    public BaseAdapter createSearchAdapter(Context context, List<IMMessage> results, String keyword) {
        return null;
    }
}
