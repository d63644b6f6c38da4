/*
 * Gson-shaped notice reply: a dialog holding a list of icons, each with link, type and picture
 * text.
 */
package com.wx.sdk.model;

import java.util.List;

/**
 * The server's notice: the buoy centre's icons.
 */
public class DialogNoticeData {
    public DialogData dialog;

    public static class DialogData {
        public List<Iconinfo> icons;

        public static class Iconinfo {
            public String link;
            public String type;
            public String pic;
        }
    }
}
