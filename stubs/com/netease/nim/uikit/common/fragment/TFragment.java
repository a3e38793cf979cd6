// Stand-in for NIM UIKit's com.netease.nim.uikit.common.fragment.TFragment: the support Fragment the kit's fragments extend.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public class TFragment extends Fragment {
}
