/*
 * View contract that receives the real-name result from IdCardPresenter.
 */
package com.wx.ui.view;

import com.wx.sdk.model.ServerData;
import com.wx.ui.base.BaseView;

public interface IdCardView extends BaseView {
    void onVerified(ServerData data);
}
