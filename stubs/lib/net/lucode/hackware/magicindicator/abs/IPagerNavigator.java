// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.abs.IPagerNavigator):
// what a MagicIndicator shows; it follows the pager through these calls.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
