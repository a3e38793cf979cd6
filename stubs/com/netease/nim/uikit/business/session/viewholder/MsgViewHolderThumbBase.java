// Stand-in for NIM UIKit's com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase: the base of
// holders that show a thumbnail, and the largest thumbnail edge (half the screen width).
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    public static int getImageMaxEdge() {
        return ScreenUtil.screenWidth / 2;
    }
}
