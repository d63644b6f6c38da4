/*
 * Order result: the PMDetail pay methods with the order id, or a failure message.
 */
package com.wx.platform.callback;

import com.wx.platform.model.PMDetail;
import java.util.List;

public interface WXOrderCallBackListener {
    void orderSuccess(List<PMDetail> detailList, String orderId);

    void orderFailure(String message);
}
