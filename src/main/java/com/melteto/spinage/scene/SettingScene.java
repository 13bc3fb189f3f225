/*
 * Settings screen: clear-data confirmation dialog, update check, logout and navigation to the
 * about and notification screens. initialize must run before any click, because it creates the
 * user storage and the dialog the handlers use. Confirming the clear calls show() and posts this
 * scene as a Runnable. run() then dismisses the dialog and calls hide() 2500 ms later.
 */
package com.melteto.spinage.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;

import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.callback.OnClick;
import com.melteto.mvc.content.Session;
import com.melteto.mvc.content.Storage;
import com.melteto.mvc.widget.Dialog;
import com.melteto.mvc.widget.Toast;
import com.melteto.spinage.R;
import com.melteto.spinage.app.OpContext;
import com.melteto.spinage.controller.AboutController;
import com.melteto.spinage.controller.NotifyController;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class SettingScene extends BaseScene implements Runnable {
	private Storage storage;
	/**
	 * Kept separately from the runtime context because the update SDK and AlertDialog.Builder are
	 * given this Activity.
	 */
	private Activity activity;
	private Dialog dialog;

	public SettingScene(RuntimeContext context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void initialize() {
		storage = OpContext.getUserStorage(context.getApplicationContext());
		dialog = Dialog.create(R.layout.dialog_clear, context);
		// Touches outside the dialog do not close it; only cancle or the delayed run() dismisses
		// it.
		dialog.setOutside(false);
	}

	@OnClick(R.id.cancle)
	public void cancle() {
		dialog.dismiss();
	}
	
	@OnClick(R.id.clear)
	public void clear() {
		dialog.show();
	}
	
	@OnClick(R.id.submit)
	public void submit() {
		show();
		// Schedules run() on the context's handler 2500 ms later to close the dialog and reverse
		// show().
		context.getHandler().postDelayed(this, 2500);
	}

	@OnClick(R.id.update)
	public void update() {
		// Registers with the update SDK under the app's provider authority; the listener either
		// offers the newer version in a dialog or shows a toast that none is available.
		PgyUpdateManager.register(activity, "com.melteto.spinage.provider", new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(final String s) {
				// Parses the SDK's update payload to get the version name, release note and
				// download URL shown and used below.
				final AppBean appBean = getAppBeanFromString(s);
				new AlertDialog.Builder(activity)
						.setTitle("示例应用新版本: V" + appBean.getVersionName())
						.setMessage(appBean.getReleaseNote())
						.setNegativeButton(
								"立即更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int i) {
										startDownloadTask(
												activity,
												appBean.getDownloadURL());
									}
								}).show();
			}

			@Override
			public void onNoUpdateAvailable() {
				Toast.show(activity, "暂无新版本");
			}
		});
	}
	
	@OnClick(R.id.logout)
	public void logout() {
		// clear() only stages the removal; apply() is needed for it to be written to storage.
		storage.clear();
		storage.apply();
		JMessageClient.logout();
		// Clears the user in the shared Session so other screens see a logged-out state.
		Session.get().put("user", null);
		finish();
	}
	
	@OnClick(R.id.about)
	public void about() {
		forward(new Intent(this.context.getApplicationContext(), AboutController.class));
	}
	
	@OnClick(R.id.set)
	public void set() {
		forward(new Intent(this.context.getApplicationContext(), NotifyController.class));
	}

	@Override
	public void run() {
		dialog.dismiss();
		hide();
	}

	@Override
	public int getId() {
		return R.layout.controller_setting;
	}
}
