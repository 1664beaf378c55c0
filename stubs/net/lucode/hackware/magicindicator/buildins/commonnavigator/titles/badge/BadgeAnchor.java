/*
 * Replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written for
 * this project from what its callers use; not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Edges of the title's content (its text) a badge can be placed against.
 */
public enum BadgeAnchor {
    /**
     * Only these two anchors exist here. The library's enum also has LEFT, TOP, RIGHT, BOTTOM,
     * CONTENT_LEFT, CONTENT_BOTTOM, CENTER_X and CENTER_Y.
     */
    CONTENT_TOP,
    CONTENT_RIGHT
}
