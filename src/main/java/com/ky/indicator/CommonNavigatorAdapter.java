/*
 * Supplies the navigator's title count, one title per index and one indicator; setAdapter asks for
 * all of them at once.
 */
package com.ky.indicator;

import android.content.Context;

/**
 * 为 CommonNavigator 提供标题数量、每个标题以及指示物。
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
