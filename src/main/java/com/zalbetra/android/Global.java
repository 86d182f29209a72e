/*
 * Keeps a static reference to the main Cocos2dx activity and runs UI work on it for callers that
 * have no activity of their own. SetMainActivity has to run before any other method, because each
 * of them uses that reference. The browser and video-tip methods cast the activity to
 * IQueueableActivity and queue a Runnable on it, so the activity must implement that interface.
 * setOrientationOnUIThread uses runOnUiThread directly instead.
 */
package com.zalbetra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Global {

	static String TAG = Global.class.getName();
	
	/**
	 * Stays null until SetMainActivity is called, so an earlier call to any method here fails on
	 * the cast or the method call.
	 */
	private static Cocos2dxActivity MainActivity = null;
	public static Bundle SavedInstanceState = null;
	
	public static void OpenWebBrower(final String url) {
		
		IQueueableActivity activity = (IQueueableActivity) MainActivity;
		activity.QueueUITask(new Runnable(){

			@Override
			public void run() 
			{
				try
				{
					MainActivity.startActivity( new Intent(Intent.ACTION_VIEW,
							Uri.parse(url))
							);
				}
				catch( Exception e )
				{
					try
					{
						MainActivity.startActivity( new Intent(Intent.ACTION_VIEW,
								Uri.parse(url.replace("http://", "")))
								);
					}
					catch( Exception e1 )
					{
						Log.e(TAG, e1.toString() );
						try 
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(Global.GetMainActivity());
							builder
							.setTitle("Monster Busters")
							.setMessage("Please go to " + url)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								// Left empty because the button only has to close the dialog,
								// which AlertDialog does after a click.
								public void onClick(DialogInterface dialog, int which) 
								{
									
								}
							});
							builder.create().show();
						} catch (Exception e2) 
						{
						}
					}
				}
			}
		});
	}
	
	/**
	 * Hands url and lang to VideoTipWebView as the "videoURL" and "lang" extras. Any failure is
	 * only logged.
	 */
	public static void ShowModalVideoTip( final String url, final String lang )
	{
		
		IQueueableActivity activity = (IQueueableActivity) MainActivity;
		activity.QueueUITask(new Runnable(){

			@Override
			public void run() 
			{
				try
				{
					Intent svIntent = new Intent(MainActivity, VideoTipWebView.class);
					svIntent.putExtra("videoURL", url);
					svIntent.putExtra("lang", lang);
					MainActivity.startActivity( svIntent );
				}
				catch( Exception e )
				{
					Log.e(TAG, e.toString() );
				}
			}});
	}

	public static Cocos2dxActivity GetMainActivity() {
		return MainActivity;
	}
	
	public static IQueueableActivity GetQueueableMainActivity() {
		return (IQueueableActivity)MainActivity;
	}

	public static void SetMainActivity(Cocos2dxActivity Activity) {
		MainActivity = Activity;
	}
	
	public static void setOrientationOnUIThread(final int orientation) {
    	GetMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Reading the current requested orientation first skips a setRequestedOrientation
				// call when nothing would change.
				try {
					//check first
					if (GetMainActivity().getRequestedOrientation() == orientation)
						return;
					
					//set
					GetMainActivity().setRequestedOrientation(orientation);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}});
    }
}
