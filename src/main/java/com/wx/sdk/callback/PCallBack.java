/*
 * An abstract HTTP callback that wraps each request in a loading indicator and turns errors into
 * user messages. onRequestBefore creates a PAlertManager and shows the loading view. onComplete
 * dismisses it and clears the field, so a second onComplete does nothing. Network errors are
 * logged and shown as a toast, while server failures become either an OK dialog or a toast.
 */
package com.wx.sdk.callback;

import android.widget.Toast;

import com.wx.ui.manager.ContextHolder;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import okhttp3.Request;

public abstract class PCallBack<T> extends PHttpCallback<T> {
	public static final String TAG = "PCallBack";
	public static final int SESSION_TIMEOUT = 1110;

	public PAlertManager pAlertManager = null;
	
	@Override
	public void onRequestBefore() {
		pAlertManager = new PAlertManager();
		pAlertManager.showLoadingView(ContextHolder.getContext() , "加载中...");		
	}
	
	@Override
	public void onComplete() {
		if(pAlertManager != null){
			pAlertManager.dissmissLoadingView();
			
			pAlertManager = null;
		}
	}
	
	@Override
	public void  onError(Request request, Exception error){
		if(error != null){
			LogUtils.d(TAG, error.getMessage()+"当前网络异常,请检查网络设置");
		}
		PTools.showToast(ContextHolder.getContext(), "当前网络异常,请检查网络设置");
	}
	
	@Override
	public void onFailure(HttpStatus info) {
		// Any exception raised while reading the nested data, for example when getData returns
		// null, is caught and printed, so this callback never throws.
		try{
			if(info != null){
				String message = info.getData().getMsg();
				boolean longmsg = info.getData().getLongmsg();
				int errorcode = info.getData().getErrorcode();
				LogUtils.e(TAG, "errorcode:" + errorcode + ";msg:" + message);
				// Long messages, or error codes of 4000 and above, get a dialog the user must
				// dismiss. For example, code 1200 with longmsg false shows a short toast, while
				// code 4001 shows the dialog.
				if (longmsg || errorcode >= 4000) {
					PAlertManager.showMessageOK(ContextHolder.getContext(), message, null);
				} else {
					Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}			
	}

	
}
