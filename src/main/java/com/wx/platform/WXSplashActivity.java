/*
 * Shows a full-screen splash with a subclass-chosen background color and an optional drawable
 * named "wx_splash_img", then asks the platform singleton to initialize through onLauncher. After
 * a successful init it queries a remote switch flag, which picks one of two activity class names
 * stored in the platform setting under "GMAIN" or "TMAIN". The chosen activity is loaded by
 * reflection, started with fade animations, and the splash finishes. Init, flag and launch
 * failures each show a restart toast and leave the splash on screen. Activity results and
 * permission results are passed on to the platform singleton.
 */
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wx.data.PlatformDataReporter;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;

public abstract class WXSplashActivity extends Activity {
	/**
	 * Subclasses supply the color painted behind the splash image, as an ARGB int given to
	 * setBackgroundColor.
	 */
	public abstract int getBackgroundColor();

	public abstract int getSplashTime();

	/**
	 * Static entry used by the init listener; it delegates to the final instance method.
	 */
	public static void checkAndLaunch(WXSplashActivity activity) {
		activity.checkAndLaunch();
	}

	public final void checkAndLaunch() {
		PlatformDataReporter
				.querySwitchFlag(new WXCommonListener<Boolean>() {
					@Override
					public void onSuccess(Boolean switchFlag) {
						WXControlCenter cc = WXControlCenter.getInstance();
						WXSetting wxSetting = cc.getWxSetting();
						String gMainClassName = wxSetting.getString("GMAIN");
						String tMainClassName = wxSetting.getString("TMAIN");
						// A true flag selects the GMAIN class and false the TMAIN class; a name
						// missing from the setting makes Class.forName throw inside
						// launchActivity, which ends in the failure toast.
						if (switchFlag) {
							launchActivity(WXSplashActivity.this, gMainClassName);
						} else {
							launchActivity(WXSplashActivity.this, tMainClassName);
						}
					}

					@Override
					public void onFailure(String msg) {
						// Nothing retries here, so the user stays on the splash until the app is
						// restarted.
						Toast.makeText(WXSplashActivity.this, "初始化失败,请重新启动",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WXCommPlatform.getInstance().onActivityResult(WXSplashActivity.this,
				requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSplashView();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		WXCommPlatform.getInstance().onRequestPermissionsResult(this,
				requestCode, permissions, grantResults);
	}

	public static void launchActivity(WXSplashActivity activity, String className) {
		activity.launchActivity(className);
	}

	public final void showSplashView() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(imageView, imageParams);
		this.setContentView(layout, layoutParams);
		// getIdentifier returns 0 when the drawable does not exist, in which case the image view
		// stays empty and only the background color shows.
		int id = getResources().getIdentifier("wx_splash_img", "drawable",
				getPackageName());
		if (id != 0) {
			imageView.setImageResource(id);
		}
		// Init starts only after setContentView, so the splash is visible while the platform
		// initializes.
		WXCommPlatform.getInstance().onLauncher(this, new WXInitListener() {
			@Override
			public void onInitFailure(String msg) {
				Toast.makeText(WXSplashActivity.this, "初始化失败,请重新启动",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onInitSuccess() {
				checkAndLaunch(WXSplashActivity.this);
			}
		});
	}

	public final void launchActivity(String className) {
		try {
			Class<?> activityClass = Class.forName(className);
			// A missing anim resource yields id 0, and overridePendingTransition treats 0 as no
			// animation.
			int enterAnimId = this.getResources().getIdentifier("p_fade_in",
					"anim", this.getPackageName());
			int exitAnimId = this.getResources().getIdentifier("p_fade_out",
					"anim", this.getPackageName());
			startActivity(new Intent(this, activityClass));
			overridePendingTransition(enterAnimId, exitAnimId);
			// Finishing the splash removes it from the back stack, so pressing back in the
			// launched activity does not return here.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "初始化失败,请重新启动", Toast.LENGTH_SHORT).show();
		}
	}
}
