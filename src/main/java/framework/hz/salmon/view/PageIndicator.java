package framework.hz.salmon.view;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager. As a page change listener it receives the pager's scroll and
 * selection callbacks itself.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 给Indicator设置关联到Pager
     *
     * @param view 关联的Pager
     */
    void setViewPager(ViewPager view);

    /**
     * 给Indicator设置关联到Pager
     *
     * @param view    关联的Pager
     * @param initialPosition 当前展示的页面
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 给Indicator设置当前展示的页面
     *
     * @param item 页面位置
     */
    void setCurrentItem(int item);

    /**
     * 设置页面变化的监听
     *
     * @param listener 页面滚动的回调对象
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 当数据类型变更后手动通知界面更新
     */
    void notifyDataSetChanged();
}
