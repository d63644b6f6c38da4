// Stand-in for xUtils 2 (not served by any registry): display options handed to the load callback.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
