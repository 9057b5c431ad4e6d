/*
 * Replacement for MagicIndicator's IPagerTitleView, which no registry serves: a tab's title view
 * (a View), told when its page becomes the selected one and when it stops being it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
