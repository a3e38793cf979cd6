package com.ky.indicator;

/**
 * 指示器上的一个标题。导航器在页面滑动时告诉它“被选中的程度”，由它自己决定颜色、缩放等表现。
 */
public interface IPagerTitleView {

    /**
     * @param fraction 0 表示完全未选中，1 表示完全选中；滑动途中取两者之间的值
     */
    void onSelectedFraction(float fraction);
}
