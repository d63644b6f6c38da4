/*
 * Binds BasePresenter to BuoyCenterView and adds no members of its own.
 */
package com.wx.ui.presenter;

import com.wx.ui.base.BasePresenter;
import com.wx.ui.view.BuoyCenterView;

public class BuoyCenterPresenter extends BasePresenter<BuoyCenterView> {
}
