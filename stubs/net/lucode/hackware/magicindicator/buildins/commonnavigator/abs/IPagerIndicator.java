/*
 * Replacement for MagicIndicator's IPagerIndicator, which no registry serves: the line under the
 * tabs (a View as wide as the navigator), told the span it covers, in pixels from the left.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void moveTo(float left, float right);
}
