/*
 * Shows and hides a single non-cancelable spinner dialog over the activity given to setContext,
 * which must be called first. Both calls post their work to the UI thread. The shared mDialog
 * field makes start do nothing while a dialog is showing, and stop do nothing when none is.
 */
package com.alvolia.yamaha.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

public class Utils {

	private static Activity mActivity;
	private static ProgressDialog mDialog;
	private static String TAG = "UTILS";
	
	public static void setContext(Activity context)
	{
		mActivity = context;
		Log.e(TAG, "context set ");
	}
	
	public static void startProgressDialog()
	{
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A second start while the dialog is up does not stack another dialog.
				if(mDialog != null) return;
				mDialog = new ProgressDialog(mActivity);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setTitle(null);
				mDialog.setMessage("Please wait...");
				mDialog.setCancelable(false);
				mDialog.show();
				Log.e(TAG, "dialog started");
			}
		});
	}

	public static void stopProgressDialog()
	{
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mDialog != null)
				{
					mDialog.dismiss();
					// Clearing the field lets the next start create a fresh dialog.
					mDialog = null;
					Log.e(TAG, "dialog stoped");
				}
			}
		});
	}
}
