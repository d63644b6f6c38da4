package com.wx.ui.base;

public class BasePresenter<V extends BaseView> {
    public V view;

    public void attach(V view) {
        this.view = view;
    }

    /**
     * The page behind the view: every view interface here is implemented by its BaseUI page.
     */
    public BaseUI<?, ?> page() {
        return (BaseUI<?, ?>) view;
    }
}
