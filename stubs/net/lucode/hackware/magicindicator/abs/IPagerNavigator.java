/*
 * Replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written for
 * this project from what its callers use; not the library's code.
 */
package net.lucode.hackware.magicindicator.abs;

/**
 * A view that MagicIndicator shows and forwards the pager's page events to.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Rebuilds the view from its data source (page count or adapter). */
    void notifyDataSetChanged();
}
