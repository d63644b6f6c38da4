/*
 * Panel that shows a grid of icons, each image loaded from its URL, while the floating buoy is
 * detached. Showing the panel detaches the buoy, and tearing the panel down shows the buoy again.
 * Tapping an icon either opens its link with the session id and uid appended as query parameters,
 * or hides the buoy. The close button and both icon actions end in onDestroy.
 */
package com.wx.ui.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.wx.ui.base.BaseListAdapter;
import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.BuoyManager;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.presenter.BuoyCenterPresenter;
import com.wx.ui.view.BuoyCenterView;
import com.wx.sdk.model.DialogNoticeData.DialogData.Iconinfo;
import com.wx.sdk.utils.DeviceUtils;

import java.util.List;

public class BuoyCenterPage extends BaseUI<BuoyCenterView, BuoyCenterPresenter> implements BuoyCenterView,
        View.OnClickListener, AdapterView.OnItemClickListener {
    public TextView closeButton;// 关闭按钮

    public GridView iconGrid;// 图标列表控件

    public List<Iconinfo> iconList;

    /**
     * A null list leaves iconList unset and attaches no adapter, so the grid stays empty. The grid
     * must already be found when this body runs.
     */
    public BuoyCenterPage(List<Iconinfo> iconList) {
        if (iconList == null) {
            return;
        }

        this.iconList = iconList;

        iconGrid.setAdapter(new IconAdapter(ContextHolder.getContext(), iconList));
    }

    @Override
    public void findViews() {
        closeButton = (TextView) viewFinder.findView("p_buoy_center_close");
        iconGrid = (GridView) viewFinder.findView("wx_buoy_center_gridview");
        iconGrid.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Brings the buoy back, undoing the detach done in onShow.
        BuoyManager.getInstance().showBuoy();
    }

    @Override
    public void onShow() {
        super.onShow();
        BuoyManager.getInstance().detachBuoy();
    }

    @Override
    public void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    /**
     * Every click routed here closes the panel; closeButton is the only view registered.
     */
    @Override
    public void onClick(View v) {
        // 关闭
        onDestroy();
    }

    /**
     * Back does nothing, so the panel closes only through the close button or an icon.
     */
    @Override
    public void onBack() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Iconinfo iconinfo = iconList.get(position);
        // A link opens only for type "none" with a non-null link, and type "hidden" hides the
        // buoy. Any other type is ignored.
        if (iconinfo.link != null && "none".equals(iconinfo.type)) {
            // 跳转到图标链接
            onDestroy();
            // The query is link + "?" + the encoded sessionid and uid pairs taken from the login
            // info.
            Bundle data = new Bundle();
            data.putString("sessionid", ContextHolder.getLoginInfo().getSessionid());
            data.putString("uid", ContextHolder.getLoginInfo().getUid());
            ContextHolder.getNavigator().openLink(iconList.get(position).link + "?" + ChannelRequests.encodeParams(data));

        } else if ("hidden".equals(iconinfo.type)) {
            // 隐藏悬浮球
            onDestroy();
            // Runs after onDestroy and overrides its showBuoy, so the buoy ends up hidden.
            BuoyManager.getInstance().hideBuoy();
        }

    }

    @Override
    public String getPageKey() {
        return "p_buoy_center";
    }

    @Override
    public BuoyCenterPresenter createPresenter() {
        return new BuoyCenterPresenter();
    }

    @Override
    public BuoyCenterView getView() {
        return this;
    }

    /**
     * Grid adapter whose cells are ImageViews filled by BitmapUtils from each icon's pic URL.
     */
    public class IconAdapter extends BaseListAdapter<Iconinfo> {
        public BitmapUtils bitmapUtils = null;

        public List<Iconinfo> icons;

        public int itemWidth, itemHeight;

        public IconAdapter(Context context, List<Iconinfo> data) {
            super(context, data);
            icons = data;
            bitmapUtils = new BitmapUtils(ContextHolder.getContext());
            // Cells are sized from a 280 by 180 dp area split into three columns and two rows.
            itemWidth = DeviceUtils.dip2px(context, 280);
            itemHeight = DeviceUtils.dip2px(context, 180);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their layout and are only reloaded; only new cells are sized and
            // given a scale type.
            ImageView imgView = convertView == null ? new ImageView(context) : (ImageView) convertView;
            if (convertView == null) {
                // Each cell is a third of the width and half of the height, minus 5 px: if dip2px
                // gives 560 and 360, a cell is 181 by 175 px.
                AbsListView.LayoutParams gridlp = new AbsListView.LayoutParams(itemWidth / 3 - 5, itemHeight / 2 - 5);
                imgView.setLayoutParams(gridlp);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgView.getLayoutParams());
                layoutParams.setMargins(DeviceUtils.dip2px(context, 10), DeviceUtils.dip2px(context, 10), 0, 0);
            }

            // The image is requested again on every bind, including for recycled views.
            bitmapUtils.display(imgView, icons.get(position).pic, new BitmapLoadCallBack<ImageView>() {

                @Override
                public void onLoadCompleted(ImageView container, String url, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    container.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView container, String url, Drawable drawable) {
                    // On failure the cell shows the wx_buoycenter_default drawable, looked up by
                    // name in the app's package.
                    container.setImageResource(context.getResources().getIdentifier("wx_buoycenter_default",
                            "drawable", context.getPackageName()));
                }
            });

            return imgView;
        }

    }
}
