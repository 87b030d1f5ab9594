/*
 * Process-wide manager for the payment assist feature. init stores the context, flags, container,
 * WebView, activity, app id and merchant id, and registers the manager on the WebView as the
 * script object "Android". enable posts the merchant id to a remote enable endpoint on a
 * background thread. On a successful response it returns to the UI thread to decide whether to
 * start the loader service and attach the assist fragment, recording the outcome on the tracker.
 * init must run before enable, since the later steps read activity and tracker.
 */
package com.paytm.pgsdk.assist;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.paytm.pgsdk.assist.helper.AssistHelper;
import com.paytm.pgsdk.assist.ui.AssistFragment;
import com.paytm.pgsdk.assist.ui.AssistTracker;
import com.paytm.pgsdk.easypay.utils.EasypayLoaderService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.HashMap;

public class AssistManager implements EasypayLoaderService.Listener
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AssistManager instance = null;
	private Integer containerId;
	private AssistFragment fragment;
	private static Context appContext;
	public WebView webView = null;
	public AssistHelper pgHelper;
	protected Activity activity;
	/**
	 * Static, so values set by init apply to every instance and persist across init calls; both
	 * start as true.
	 */
	private static boolean easyPayEnabled = true;
	private static boolean smsPermissionEnabled = true;
	private String merchantId;
	private AssistTracker tracker;
	private String appId;

	// Registers the merchant for assist; a successful response triggers the SMS permission handling
	private void enableAssist() {
		// The HTTP call blocks, so it runs on its own thread. Any exception there is swallowed, so
		// a network failure or a non-success response means no further step runs.
		Thread thread = new Thread(new Runnable() {
		public void run()
		{
			if(merchantId != null)
			{
				try
				{
					HashMap<String, String> data = new HashMap<>();
					data.put("mid",merchantId);
					MediaType JSON = MediaType.parse("application/json; charset=utf-8");
					OkHttpClient client = new OkHttpClient();
					RequestBody body = RequestBody.create(JSON, new GsonBuilder().create().toJson(data));
					Request.Builder constructed = new Request.Builder();
					constructed.url("https://securegw.paytm.in/merchant-settlement-service/paytmAssist/enable");
					constructed.post(body);
					Request request = constructed.build();
					// Nothing continues when activity is null; handleSmsPermission works with
					// fragments and views, so it is posted back to the UI thread.
					if(client.newCall(request).execute().isSuccessful() && activity != null){
						activity.runOnUiThread(new Runnable() {
							public void run()
							{
								handleSmsPermission();
							}
						});

					}
				}
				catch (Exception e)
				{ }
			}
		}
		});
		thread.start();
	}
	/**
	 * The intent asks for easy pay only when both flags are true; for example, easy pay true and
	 * SMS false sends false. Without an app context no service is started.
	 */
	private void startLoaderService()
	{
		EasypayLoaderService service = new EasypayLoaderService(this);
		if (appContext != null)
		{
			Intent intent = new Intent(activity, EasypayLoaderService.class);
			intent.putExtra("enableEasyPay", easyPayEnabled && smsPermissionEnabled);
			appContext.startService(intent);
		}
		service.setListener(new EasypayLoaderService.Listener() {});
	}

	public static AssistManager getInstance()
	{
		if (instance == null)
		{
			instance = new AssistManager();
		}
		return instance;
	}

	/**
	 * Adds a new AssistFragment to containerId and records app details on the tracker.
	 * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
	 * Does nothing once the activity is finishing, and any exception skips the remaining steps.
	 */
	private void attachFragment()
	{
		try
		{
			if (!activity.isFinishing())
			{
				fragment = AssistFragment.newInstance(pgHelper,containerId, webView);
				setFragment(fragment);
				FragmentManager fragmentmanager = activity.getFragmentManager();
				FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
				fragmenttransaction.add(containerId, fragment);
				fragmenttransaction.commitAllowingStateLoss();
				String appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
				tracker.setAssistEnabled(true);
				tracker.setAppDetails(activity.getPackageName(),appId,appVersion);
				tracker.setMerchantId(merchantId);
			}
		}
		catch (Exception e)
		{ }
	}

	/**
	 * When smsPermissionEnabled is true, both outcomes of the READ_SMS check take the same steps:
	 * start the loader, attach the fragment and mark assist enabled. Only when it is false is
	 * assist marked disabled, with no loader or fragment.
	 */
	private void handleSmsPermission()
	{
		String appVersion;

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED && smsPermissionEnabled)
		{
      startLoaderService();
      tracker.setLoaderEnabled(true);
      attachFragment();
      try
      {
        appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        tracker.setAssistEnabled(true);
        tracker.setAppDetails(activity.getPackageName(), appId, appVersion);
      }
      catch (Exception e)
      {
      }
		}
		else if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && smsPermissionEnabled)
		{
      startLoaderService();
      tracker.setLoaderEnabled(true);
      attachFragment();
      try
      {
        appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        tracker.setAssistEnabled(true);
        tracker.setAppDetails(activity.getPackageName(), appId, appVersion);
      }
      catch (Exception e)
      {
      }
		}
		else
		{
      try
      {
        appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        tracker.setAssistEnabled(false);
        tracker.setAppDetails(activity.getPackageName(), appId, appVersion);
      }
      catch (Exception e)
      {
      }
		}

	}

	public static void setAppContext(Context context)
	{
		appContext = context;
	}

	private void createHelper(Activity activity) {
		if(activity != null)
		pgHelper = new AssistHelper(activity);
	}

	private void setWebView(WebView webView) {
   	this.webView = webView;
	}

	public AssistFragment getFragment() {
		return fragment;
	}

	public AssistHelper getHelper() {
		return pgHelper;
	}

	public WebView getWebView() { return webView; }

	public AssistTracker getTracker(){
		return tracker;
	}

	public void setFragment(AssistFragment value)
	{
		fragment = value;
	}

	public void setContainerId(Integer value)
	{
		containerId = value;
	}

	public void enable() { enableAssist(); }

	/**
	 * The Boolean flags are unboxed into static booleans, so passing null for either throws.
	 * webView must be non-null, since the script interface is added to it. Always returns true.
	 */
	public boolean init(Context context, Boolean enableEasyPay, Boolean enableSmsPermission,Integer containerId, WebView webView, Activity activity, String appId, String merchantId) {
		this.appContext = context;
		this.easyPayEnabled = enableEasyPay;
		this.smsPermissionEnabled = enableSmsPermission;
		this.setWebView(webView);
		this.setAppContext(context);
		this.setContainerId(containerId);
		this.appId = appId;
		this.tracker = new AssistTracker();
		this.containerId = containerId;
		this.activity = activity;
		this.merchantId = merchantId;
		// Exposes this object's @JavascriptInterface methods to page script under the name
		// "Android".
		this.webView.addJavascriptInterface(this, "Android");
		createHelper(this.activity);
		return true;
	}

	@JavascriptInterface
	public void sendEvent(String eventName, String data0, String data1) {
		Intent intent = new Intent();
		intent.setAction("com.paytm.com.paytm.pgsdk.easypay.CUSTOM_EVENT");
		intent.putExtra("eventName", eventName);
		intent.putExtra("data0", data0);
		intent.putExtra("data1", data1);
		activity.sendBroadcast(intent);
	}
	}
