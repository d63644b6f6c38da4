package com.wx.ui.base;

/**
 * Marker for a page's view interface (the page itself implements it).
 */
public interface BaseView {
}
