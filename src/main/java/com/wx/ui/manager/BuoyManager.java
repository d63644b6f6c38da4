/*
 * Keeps one floating button per process. showBuoy builds it on the first call and attaches it;
 * detachBuoy takes it off screen but keeps it. hideBuoy destroys it, so the next showBuoy builds a
 * new one. A tap opens a buoy centre page with the SDK's icons.
 */
package com.wx.ui.manager;

import com.wx.sdk.WXSDK;
import com.wx.sdk.custom.Buoy;
import com.wx.ui.account.BuoyCenterPage;

/**
 * The floating button: a tap opens the buoy centre, which hides the button while it shows.
 */
public class BuoyManager {
    public static BuoyManager instance;
    public Buoy buoy;

    public static BuoyManager getInstance() {
        // Created on first use, without locking.
        if (instance == null) {
            instance = new BuoyManager();
        }
        return instance;
    }

    public void showBuoy() {
        if (buoy == null) {
            // Built only when absent, so repeated showBuoy calls reattach the same button.
            buoy = new Buoy(ContextHolder.getContext()).setImageByName("p_buoy").init()
                    .setCallBack(() -> new BuoyCenterPage(WXSDK.getInstance().getIcons()).onShow());
        }
        buoy.attach();
    }

    public void detachBuoy() {
        if (buoy != null) {
            buoy.detach();
        }
    }

    public void hideBuoy() {
        if (buoy != null) {
            buoy.destroy();
            buoy = null;
        }
    }
}
