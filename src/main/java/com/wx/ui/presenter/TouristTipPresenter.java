/*
 * Binds BasePresenter to TouristTipView and declares nothing further.
 */
package com.wx.ui.presenter;

import com.wx.ui.base.BasePresenter;
import com.wx.ui.view.TouristTipView;

public class TouristTipPresenter extends BasePresenter<TouristTipView> {
}
