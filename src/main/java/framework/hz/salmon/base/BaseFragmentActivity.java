package framework.hz.salmon.base;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import framework.hz.salmon.R;

/**
 * 带ViewPager的多页Activity基类。子类的布局含 id 为 mViewPager 的 ViewPager，
 * 在 setContentView 之后调用 ButterKnife.bind(this) 绑定 mViewPager。
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @BindView(R.id.mViewPager)
    protected ViewPager mViewPager;
}
