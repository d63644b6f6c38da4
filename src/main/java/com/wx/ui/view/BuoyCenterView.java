/*
 * Marker view type for BuoyCenterPresenter; adds nothing to BaseView.
 */
package com.wx.ui.view;

import com.wx.ui.base.BaseView;

public interface BuoyCenterView extends BaseView {
}
