/*
 * Connects the game's native side to the Facebook SDK for login and logout, session and token
 * queries, game request and share dialogs, Graph GET/POST/DELETE calls, and app event logging.
 * Public static entry points build parameters, then either read the SDK's current access token
 * directly or hand a Runnable task to the main activity through AddUITask. Results go back to the
 * game as FBNativeInvoker objects queued through AddTask. Static state is shared: _inited makes
 * LazyInit do its work once, and mCallbackManager is replaced by each login or dialog, so
 * OnActivityResult routes activity results only to the most recently created manager.
 */
package com.zalbetra.android.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.zalbetra.android.Global;
import com.zalbetra.android.IQueueableActivity;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper
{
	private static String TAG = "FacebookHelper";
    private static String DEFAULT_FB_ERR_MSG = "Something went wrong with Facebook connection.\r\nPlease retry a little later.";
    private static final String SKIP_FB_PUBLISH_ACTIONS = "SKIP_FB_PUBLISH_ACTIONS";
    /**
     * Set only after LazyInit finds a main activity, and set before the permission lists are
     * filled, so those lists are filled exactly once however often LazyInit runs.
     */
    private static boolean _inited = false;
    private static boolean _request_login = false;
    /**
     * Read permissions requested by RequestLogin; filled by LazyInit, so a login before a
     * successful LazyInit cannot happen because RequestLogin calls LazyInit first.
     */
    private static List<String> _read_permissions = new ArrayList<String>();
    private static List<String> _publish_permissions = new ArrayList<String>();
    private static boolean checkPermission = false;

    /**
     * State codes returned by GetSessionState; its mapping yields kClosed when there is no current
     * token and kOpend when there is one.
     */
    public static final byte kClosed       = 0;
    public static final byte kTokenLoaded  = 1;
    public static final byte kOpend        = 2;
    private static GameRequestDialog  mRequestDialog;
    /**
     * Shared by the login flow and every dialog task, each of which assigns a fresh manager; stays
     * null until the first of them runs, which is why OnActivityResult checks for null.
     */
    private static CallbackManager mCallbackManager;


    /**
     * Throws a plain Exception when Global.GetMainActivity() is null, leaving _inited false so the
     * next call tries again. Once past that check, later calls return at once.
     */
    public static void LazyInit()  throws Exception
    {
        if( _inited ) return;

        if(Global.GetMainActivity() == null)
        {
            Log.d(TAG, "Global.GetMainContext() is NULL");
            throw new Exception();
        }

        _inited = true;

        _read_permissions.add("public_profile");
        _read_permissions.add("user_friends");
        _read_permissions.add("email");
        _publish_permissions.add("publish_actions");

        // Asks the SDK to build an access token from the intent that launched the main activity;
        // both outcomes are only logged, and nothing is queued back to the game.
        AccessToken.createFromNativeLinkingIntent(Global.GetMainActivity().getIntent(), TAG, new AccessToken.AccessTokenCreationCallback() {
            @Override
            public void onSuccess(AccessToken accessToken)
            {
                Log.d(TAG, "Success");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "onError / " + error);
            }
        });
    }

    /**
     * Casts the main activity to IQueueableActivity, so it throws ClassCastException if the
     * activity does not implement that interface. Every result invoker in this class goes through
     * here.
     */
    private static void AddTask(Runnable task)
    {
        IQueueableActivity activity = (IQueueableActivity)Global.GetMainActivity();
        activity.Queue(task);
    }
    private static void AddUITask(Runnable task)
    {
        AddUITask(task,0);
    }
    /**
     * Delegates to the activity's UI queue; the single-argument overload passes a delay of 0.
     */
    private static void AddUITask(Runnable task, long delay)
    {
        IQueueableActivity activity = (IQueueableActivity)Global.GetMainActivity();
        activity.QueueUITask(task,delay);
    }

    /**
     * Must be forwarded from the activity's onActivityResult so that login, request and share
     * results reach their registered callbacks; results that arrive before any manager exists are
     * dropped.
     */
    public static void OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "OnActivityResult : requestCode = "+requestCode+", resultCode = "+resultCode);
        if( mCallbackManager != null)
        {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    public static void OnSaveInstanceState(Bundle outState)
    {
    }
	public static void ActivateApp(Context context, String appID)
	{
	}

	/**
	 * Calls LazyInit first, so it throws when there is no main activity. It has three exits: an
	 * existing token queues result code 0 at once, no network queues 1005, and otherwise the SDK
	 * login starts and its callback later queues 0 (success), 1004 (cancel) or 1 (error).
	 */
	public static void RequestLogin() throws Exception
	{
	    LazyInit();

        _request_login = true;

	    final Activity activity = Global.GetMainActivity();
	    Log.d(TAG, "Facebook Version " + FacebookSdk.getSdkVersion());
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken != null)
		{
		    Log.d(TAG, "Session State = OK");
		    // On this path the user id is sent as an empty string; only the fresh-login path below
		    // fetches the id from /me.
		    AddTask(new FBNativeInvoker.OnRespondedLoginInvoker(0
							                                    , "noe11rror"
							                                    , ""
							                                    , accessToken.getToken()));
		    return;
		}

        // Report a missing network connection before starting the login flow
        ConnectivityManager cm =(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as connected, so login starts then too.
        boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
        // Offline, only the offline result is queued and the login flow does not start.
        if(!isConnected) {
            AddTask(new FBNativeInvoker.OnRespondedLoginInvoker(1005, "error", "",""));
            return;
        }

        // Created before the login starts so that OnActivityResult has a manager to forward the
        // login result to.
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().logInWithReadPermissions(activity, _read_permissions);
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(final LoginResult loginResult)
            {
                Log.d(TAG, "LoginManager.getInstance().registerCallback, onSuccess");

                // On success a /me request runs before the game is told. If me is null the user id
                // stays empty. The token is read from the SDK's current token rather than from
                // loginResult. A JSONException from getString("id") is only printed, and no login
                // result is queued in that case.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                {
                    @Override
                    public void onCompleted(final JSONObject me, GraphResponse response)
                    {
                        try
                        {
                            String userid = "";
                            String token = "";
                            if(me != null ) userid = me.getString("id");
                            if(AccessToken.getCurrentAccessToken() != null) token = AccessToken.getCurrentAccessToken().getToken();
                            AddTask(new FBNativeInvoker.OnRespondedLoginInvoker(0
                                                                                , "noe11rror"
                                                                                , userid
                                                                                , token));
                            Log.d(TAG, "GraphRequest.GraphJSONObjectCallback, onCompleted : userid = "+ userid+", token = "+token );
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks /me for exactly these three fields; only "id" is read in the callback.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }
            @Override
            public void onCancel() {
                AddTask(new FBNativeInvoker.OnRespondedLoginInvoker(1004, "cancel","",""));
                Log.d(TAG, "facebook login canceled");
            }
            @Override
            public void onError(FacebookException exception)
            {
                AddTask(new FBNativeInvoker.OnRespondedLoginInvoker(1, "error","",""));
                Log.d(TAG, "facebook login failed error => " + exception.toString());
            }
        });
    }

	/**
	 * Queues the logout result right after the SDK logout, with no check of whether a session
	 * existed.
	 */
	public static void RequestLogout() throws Exception
	{
	    _request_login = false;

        LoginManager.getInstance().logOut();

		AddTask(new FBNativeInvoker.OnRespondedLogoutInvoker());
	}

	private static void DoOpenGraphTask(AccessToken accessToken, GraphRequest req2)
	{

	}

	/**
	 * Does not call LazyInit. Queues code 1 with the current token's user id, or an empty id when
	 * there is no token, so the game always gets an answer. The name argument is always empty.
	 */
	public static void RequestGetMyInfo() throws Exception
	{
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
		String user_id = "";
		if(accessToken != null)
		{
			user_id = accessToken.getUserId();
		}
		AddTask(new FBNativeInvoker.OnRespondedGetMyInfoInvoker((byte) 1, user_id, ""));

        Log.d(TAG,"RequestGetMyInfo : userid = "+user_id);
	}

	/**
	 * The context argument is not used; the result is the SDK's current token or null.
	 */
	public static AccessToken GetActiveSession(Context context)
	{
		return AccessToken.getCurrentAccessToken();
	}

    /**
     * Unlike the other two overloads, this one runs LazyInit first and logs the state.
     */
    public static byte GetSessionState() throws Exception
    {
    		LazyInit();
	        AccessToken accessToken = AccessToken.getCurrentAccessToken();
    		byte state = GetSessionState(accessToken);
    		Log.d(TAG,"GetSessionState : state = "+state);
    		return state;
    }
	/**
	 * Ignores the context and skips LazyInit.
	 */
	public static byte GetSessionState(Context context) throws Exception
	{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			return GetSessionState(accessToken);
	}
	/**
	 * Never throws despite the throws clause. For example a null token gives 0 (kClosed) and any
	 * non-null token gives 2 (kOpend).
	 */
	public static byte GetSessionState(AccessToken accessToken) throws Exception
	{
		byte ret = kClosed;
		if (accessToken == null)
		{
			ret = kClosed;
		}
		else
		{
            ret = kOpend;
		}
		return ret;
	}

	/**
	 * Returns the current token string, or an empty string when no token exists; the token value
	 * is written to the debug log.
	 */
	public static String GetAccessToken() throws Exception
	{
	    LazyInit();

		String ret = "";

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null)
		{
			ret = accessToken.getToken();
		}
		Log.d(TAG,"GetAccessToken : token = "+ret);
		return ret;
	}


	/**
	 * Shows a game request dialog on the UI queue and reports the outcome. Only the message,
	 * title, data and to keys of the bundle are read, so the objectid, filters and actiontype
	 * entries that SendRequest adds do not reach the dialog.
	 */
	public static class SendRequestDialogTask implements Runnable
	{
		Bundle _params ;

		int _userdata;
		boolean _needReqId;
		/**
		 * Sets _needReqId to false, so success is reported without the request id; SendRequest
		 * uses this constructor.
		 */
		public SendRequestDialogTask(Bundle params, int userdata)
		{
			_needReqId = false;
			_params = params;
			_userdata = userdata;
		}
		public SendRequestDialogTask(Bundle params, int userdata, boolean p_needRequestId)
		{
			_params = params;
			_userdata = userdata;
			_needReqId = p_needRequestId;
		}

		@Override
		public void run()
		{
			try
			{
			    GameRequestDialog requestDialog = new GameRequestDialog(Global.GetMainActivity());
                requestDialog.show(new GameRequestContent.Builder().setMessage(_params.getString("message")).setTitle(_params.getString("title")).setData(_params.getString("data")).setTo(_params.getString("to")).build());
                // Replaces the shared manager, so a login or earlier dialog still waiting on
                // OnActivityResult no longer receives its result.
                mCallbackManager = CallbackManager.Factory.create();
                requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>()
                        {
                            @Override
                            public void onSuccess(GameRequestDialog.Result result)
                            {
                                // Joins the recipients with commas, e.g. ["11","22"] becomes
                                // "11,22"; a null or empty list gives "".
                                StringBuilder sb = new StringBuilder();
                                List<String> tos = result.getRequestRecipients();
                                if (tos != null)
                                {
                                    for (int i = 0; i < tos.size(); i++)
                                    {
                                        if (i != 0)
                                            sb.append(",");
                                        sb.append(tos.get(i));
                                    }
                                }
                                Log.d(TAG, "SendRequest onSuccess : to = " + sb);
                                // Code 1 is sent in both branches; the second form also carries
                                // the request id from the result.
                                if (!_needReqId)
                                    AddTask(new FBNativeInvoker.OnRespondedSendRequestInvoker((byte) 1, sb.toString(), _userdata));
                                else
                                    AddTask(new FBNativeInvoker.OnRespondedSendRequestInvoker((byte) 1, result.getRequestId(), sb.toString(), _userdata));
                            }

                            @Override
                            public void onCancel() {
                                // Cancel sends -1 with an empty string and error sends -1 with
                                // "error", so the game can tell them apart only by that string.
                                AddTask(new FBNativeInvoker.OnRespondedSendRequestInvoker((byte) -1, ""));
                                Log.d(TAG, "SendRequest onCancel");
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                AddTask(new FBNativeInvoker.OnRespondedSendRequestInvoker((byte) -1, "error"));
                                Log.d(TAG, "SendRequest onError");
                            }
                        }
                );
		    }
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);
				// A failure while building or showing the dialog is reported the same way as a
				// cancel.
				AddTask(new FBNativeInvoker.OnRespondedSendRequestInvoker((byte) -1, ""));
			}
		}
	}

	/**
	 * Shows a game request dialog limited to the APP_NON_USERS filter, built from a message and
	 * title only; exceptions while showing it are only logged.
	 */
	public static class SendRequestDialogTask2 implements Runnable
	{
		String _message;
		String _title;

		public SendRequestDialogTask2(String message, String title)
		{
			_message = message;
			_title = title;
		}

		@Override
		public void run()
		{
			try
			{
			    GameRequestDialog requestDialog = new GameRequestDialog(Global.GetMainActivity());
                // The GameRequestContent filter limits the recipient list the dialog offers.
                requestDialog.show(new GameRequestContent.Builder().setMessage(_message).setTitle(_title).setFilters(GameRequestContent.Filters.APP_NON_USERS).build());
                mCallbackManager = CallbackManager.Factory.create();
                requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });
		    }
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);
			}
		}
	}

	/**
	 * All string arguments must be non-null, since replaceAll and length() are called on them. CR
	 * and LF are stripped from data, so "a\r\nb" becomes "ab". objectid, to and filters are added
	 * only when non-empty. The dialog runs later on the UI queue.
	 */
	public static void SendRequest(String message, String title, String data, String to, String objectid, String filters, int userdata ) throws Exception
	{
	    LazyInit();

		data = data.replaceAll("\r", "");
		data = data.replaceAll("\n", "");

		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("message", message);
		params.putString("data", data);
		if (objectid.length() > 0)
		{
			params.putString("objectid", objectid);
		}
		params.putInt("actiontype", userdata);
		if (to.length() > 0)
		{
			params.putString("to", to);
		}
		if (filters.length() > 0)
		{
			params.putString("filters", filters);
		}
		AddUITask(new SendRequestDialogTask(params, userdata));
        Log.d(TAG,"SendRequest :params =  "+params.toString());
	}

	/**
	 * Calls LazyInit, then queues the filtered request dialog; no parameters are checked.
	 */
	public static void SendRequest2(String message, String title) throws Exception
	{
	    LazyInit();

		AddUITask(new SendRequestDialogTask2(message, title));
		Log.d(TAG,"SendRequest2");
	}

	/**
	 * Opens a share dialog for the bundle's "link" value. Every outcome (success, cancel, error)
	 * queues the same closed-dialog invoker, so the game cannot tell them apart. _userdata is
	 * stored but not read by run.
	 */
	public static class FeedDialogTask implements Runnable
	{
		Bundle _params ;

		int _userdata;
		public FeedDialogTask(Bundle params, int userdata)
		{
			_params = params;
			_userdata = userdata;
		}

		@Override
		public void run()
		{
			Log.d(TAG,"FeedDialogTask run");
			try {
                ShareDialog mShareDialog = new ShareDialog(Global.GetMainActivity());
                // The callback is registered before show so that the result, which arrives through
                // OnActivityResult, finds this manager.
                mCallbackManager = CallbackManager.Factory.create();
                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result)
                    {
                        Log.d(TAG, "ShareDialog onSuccess");
                        AddTask(new FBNativeInvoker.OnRespondedClosedDialogInvoker());
                    }

                    @Override
                    public void onCancel()
                    {
                        Log.d(TAG, "ShareDialog onCancel");
                        AddTask(new FBNativeInvoker.OnRespondedClosedDialogInvoker());
                    }

                    @Override
                    public void onError(FacebookException e)
                    {
                        Log.d(TAG, "ShareDialog onError: ");
                        AddTask(new FBNativeInvoker.OnRespondedClosedDialogInvoker());
                    }
                });

                // When the dialog cannot show link content, nothing is shown and nothing is queued
                // back to the game.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(_params.getString("link")))
                            .build();

                    mShareDialog.show(linkContent);
                }
            }
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);
			}

		}
	}

	/**
	 * Posts the bundle straight to /me/feed with the current token instead of showing a dialog.
	 * Any completion, success or error, queues the closed-dialog invoker, while an exception
	 * before the request runs is only logged.
	 */
	public static class FeedDialogTask2 implements Runnable
	{
		Bundle _params ;

		public FeedDialogTask2(Bundle params)
		{
			_params = params;
		}

		@Override
		public void run()
		{
			Log.d(TAG,"FeedDialogTask2 run");
			try
			{
				GraphRequest req = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", _params, HttpMethod.POST, new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response)
					{
						Log.d(TAG,"FeedDialogTask2 onCompleted");
						AddTask(new FBNativeInvoker.OnRespondedClosedDialogInvoker());
					}
				});

				req.executeAsync();
			}
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);

			}
		}
	}

	/**
	 * Sends only the link; the post is made by FeedDialogTask2 through the Graph call.
	 */
	public static void SharePost2(String link) throws Exception
	{
	    LazyInit();

		Bundle params = new Bundle();
		params.putString("link", link);

		AddUITask(new FeedDialogTask2(params));

	}
	/**
	 * share_host is the part of host before its first "images", e.g. "A/images/b.png" gives "A/";
	 * without "images" it is the whole host. The link then points to etc/share_posting.php under
	 * share_host, carrying host, description, link and name as query values. FeedDialogTask reads
	 * only "link", so name, caption, actions and to are not shown.
	 */
	public static void SharePost(String name, String caption, String description, String host, String link, String actions, String to, int userdata ) throws Exception
	{
	    LazyInit();

        String arr[] = host.split("images");
		String share_host = arr[0];
		Log.d(TAG, "host = " + host);
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		// Each value in the query string is URL-encoded.
		params.putString("link", share_host+"etc/share_posting.php?image="+URLEncoder.encode(host, "UTF-8")+"&des="+URLEncoder.encode(description, "UTF-8")+"&link="+URLEncoder.encode(link, "UTF-8")+"&title="+URLEncoder.encode(name, "UTF-8"));
		params.putString("actions", actions);
		params.putString("to", to);

		AddUITask(new FeedDialogTask(params,userdata));
        Log.d(TAG,"SharePost :params =  "+params.toString());

	}

	/**
	 * One instance covers a post and all its retries: _retry_count lives here and grows across the
	 * nested Request calls.
	 */
	static class PostWithOpenGraph
	{
		String _path;
		String _key;
		String _data;
		int _retry_count;
		public PostWithOpenGraph(String path, String key, String data)
		{
			_retry_count = 0 ;
			_path = path;
			_key = key;
			_data = data;
		}

		/**
		 * Posts {key: data} to path through an OpenGraphTask on the UI queue. A failed post (a null
		 * or an error response) is sent again, at most 3 more times.
		 */
		public void Request()
		{
			Bundle params = new Bundle();
			params.putString(_key, _data);
			GraphRequest req = new GraphRequest(AccessToken.getCurrentAccessToken(), _path, params, HttpMethod.POST, new GraphRequest.Callback()
			{
				@Override
				public void onCompleted(GraphResponse response)
				{
					// The count is tested before it is raised. With constant failure the attempts
					// are the first try plus retries 1, 2 and 3; when the fourth attempt fails,
					// _retry_count is 3, so the response is logged and no further retry is made.
					if ((response == null || response.getError() != null) && _retry_count < 3)
					{
						_retry_count++;
						Log.d(TAG, "PostWithOpenGraph retry " + _retry_count + " : path = " + _path);
						// Each retry builds a new GraphRequest with the same key and data and
						// queues a new OpenGraphTask.
						Request();
						return;
					}
					Log.d(TAG, "PostWithOpenGraph onCompleted : " + response);
				}
			});
			// Queued instead of run here; OpenGraphTask replaces the token with the one current
			// when it runs.
			AddUITask(new OpenGraphTask(req));
		}
	}

	/**
	 * The log line comes before LazyInit, so it is written even when LazyInit throws.
	 */
	public static void RequestPostWithOpenGraph(String path, String key, String data) throws Exception
	{
        Log.d(TAG, "RequestPostWithOpenGraph : path = "+path+", key = "+key+", data = "+data);
        LazyInit();

		new PostWithOpenGraph(path, key, data).Request();
	}

    /**
     * Returns an empty list when the response is null or "data" is missing or not an array.
     * Entries without from.id and from.name are skipped. Any other exception, such as a
     * non-integer created_time or a missing message, is logged and ends the loop, so the entries
     * already parsed are kept and the rest are dropped.
     */
    public static List<ResponseData.AppRequest> ParseAppRequests(JSONObject response) {
        List<ResponseData.AppRequest> reqs = new ArrayList<ResponseData.AppRequest>();
        int numberOfFriends = 0;

        JSONArray friendslist = null;

        if(response != null) {
            try {
                if(response.has("data")) {
                    friendslist = response.getJSONArray("data");
                    numberOfFriends = friendslist.length();
                }
            } catch (Exception e) {
                numberOfFriends = 0;
            }
        }

        for (int index = 0; index < numberOfFriends; index++) {
            try {
                JSONObject curr = friendslist.getJSONObject(index);
                ResponseData.AppRequest r = new ResponseData.AppRequest();
                // Read with getInt, so created_time must be numeric in the response or the loop
                // stops here.
                r.setCreated_time(curr.getInt("created_time"));
                if(curr.has("data"))
                    r.setData(curr.getString("data"));

                // Inside this branch message and id are required too; a missing one throws and
                // ends parsing.
                if(curr.has("from") && curr.getJSONObject("from").has ("id") && curr.getJSONObject("from").has ("name")) {
                    r.setFrom_id(curr.getJSONObject("from").getString ("id"));
                    r.setFrom_name(curr.getJSONObject("from").getString ("name"));
                    r.setMessage(curr.getString("message"));
                    r.setRequestid(curr.getString("id"));
                } else {
                    continue;
                }
                // "to" is optional, but when present both its id and name must exist.
                if(curr.has("to"))
                {
                    r.setTo_id(curr.getJSONObject("to").getString ("id"));
                    r.setTo_name(curr.getJSONObject("to").getString ("name"));
                }

                reqs.add(r);
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                for (StackTraceElement el : e.getStackTrace()) {
                    Log.e(TAG, el.toString());
                }
                break;
            }
        }
        return reqs;
    }

	/**
	 * Receives the parsed app requests as a list.
	 */
	public interface RequestGetAppRequestCallback {
        void OnCompleted(List<ResponseData.AppRequest> reqs);
    }


    public static void RequestGetAppRequests(AccessToken accessToken, final RequestGetAppRequestCallback callback)  throws Exception
    {
        Log.d(TAG, "RequestGetAppRequests");
    }

	/**
	 * Fetches /me/apprequests and parses it with ParseAppRequests, which returns an empty list
	 * when the response has no JSON object. The result is kept in _ret so the runnable posted to
	 * the Cocos2dx GL surface view can read it.
	 */
	public static class RequestGetAppRequestsTask implements Runnable
	{
		Bundle _params;
        ResponseData.AppRequest[] _ret;

		public RequestGetAppRequestsTask(Bundle params)
		{
			_params = params;
		}

		@Override
		public void run()
		{
			try
			{
                GraphRequest req = new GraphRequest( AccessToken.getCurrentAccessToken(), "/me/apprequests", _params, HttpMethod.GET, new GraphRequest.Callback()
                {
                    @Override
                    public void onCompleted(GraphResponse response)
                    {
                        Log.d(TAG, "RequestGetAppRequestsTask onCompleted");
                        List<ResponseData.AppRequest> reqs = ParseAppRequests(response.getJSONObject());

                        _ret = new ResponseData.AppRequest[reqs.size()];
                        for (int i = 0; i < reqs.size(); ++i)
                        {
                            _ret[i] = reqs.get(i);
                        }
                        Log.d(TAG, "RequestGetAppRequestsTask 2");
                        // Moves the rest of the work to the Cocos2dx GL view's event queue rather
                        // than using AddTask.
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Log.d(TAG, "RequestGetAppRequestsTask 3");
                                new FBNativeInvoker.OnRespondedGetAppRequestInvoker((byte) 1, _ret);
                            }
                        });
                    }
                }
                );
                req.executeAsync();
            }
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);
			}
		}
	}

	/**
	 * Does not call LazyInit. ParseAppRequests reads created_time with getInt, so it needs the
	 * value in numeric form. A single request with limit 200 is made, so at most one page of
	 * results is parsed.
	 */
	public static void RequestGetAppRequests() throws Exception
	{
        Bundle params = new Bundle();
        params.putString("date_format","U");

        params.putString("limit","200");

        Log.d(TAG, "RequestGetAppRequests : params = "+params.toString());

		AddUITask(new RequestGetAppRequestsTask(params));
	}


	/**
	 * Deletes one app request with a DELETE on "/" plus its id and no parameters. A null response,
	 * an error or success is only logged; nothing is queued back to the game.
	 */
	public static class RequestRemoveAppRequestTask implements Runnable
	{
		String _requestid;
		public RequestRemoveAppRequestTask(String requestid)
		{
			_requestid = requestid;
		}

		@Override
		public void run()
		{
			try
			{
                GraphRequest req = new GraphRequest( AccessToken.getCurrentAccessToken(), "/"+_requestid, null, HttpMethod.DELETE, new GraphRequest.Callback()
                    {
                        @Override
                        public void onCompleted(GraphResponse response)
                        {
                            if(response == null){
                                Log.d(TAG,"Network error.");
                            } else if(response.getError() != null) {
                                Log.d(TAG,response.getError().toString());
                            }else{
                                Log.d(TAG, "RemoveAppRequest Success.");
                            }
                        }
                    }
                );
                req.executeAsync();
			}
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);

			}
		}
	}

	/**
	 * Does not call LazyInit; the delete runs later from the UI queue.
	 */
	public static void RequestRemoveAppRequest(String requestid) throws Exception
	{
		Log.d(TAG,"RequestRemoveAppRequest : requestid = "+requestid);

		AddUITask(new RequestRemoveAppRequestTask(requestid));
	}

    /**
     * Runs a prepared GraphRequest with the token current at run time, not when it was built. If
     * setting up or starting the request throws, the request's own callback is called with null,
     * which PostWithOpenGraph counts as a failed attempt and retries.
     */
    public static class OpenGraphTask implements Runnable
    {
        public OpenGraphTask(GraphRequest req)
        {
            _req = req;
        }
        public GraphRequest _req;
        @Override
        public void run() {
                try {
                    Log.d(TAG,"Execute OpenGraphTask");
                    _req.setAccessToken(AccessToken.getCurrentAccessToken());
                    _req.executeAsync();
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString(), ex);
                    try {
                        _req.getCallback().onCompleted(null);
                    } catch (Exception ex2) {
                        Log.e(TAG, ex.toString(), ex);
                    }

            }
        }
    }

	public static class RequestPublishPermissionTask implements Runnable
	{
		@Override
		public void run()
		{
		}
	}

	/**
	 * Fetches /me/friends and queues code 1 with the parsed friends, even when the array is empty.
	 * Entries without both id and name are skipped; any other exception is logged and ends the
	 * loop, keeping earlier entries. A response with no JSON object gives zero friends.
	 */
	public static class RequestGetMyFriendsTask implements Runnable
	{
		Bundle _params ;
		public RequestGetMyFriendsTask(Bundle params)
		{
			_params = params;
		}

		@Override
		public void run()
		{

			try
			{
				GraphRequest req = new GraphRequest( AccessToken.getCurrentAccessToken(), "/me/friends", _params, HttpMethod.GET, new GraphRequest.Callback()
						{
							public void onCompleted(GraphResponse response)
							{
								Log.d(TAG,"RequestGetMyFriends onCompleted");
								int numberOfFriends = 0;

								JSONObject res = response.getJSONObject() ;
								JSONArray friendslist = null ;
								if ( res != null && res.has("data"))
								{
									try
									{
										friendslist = res.getJSONArray("data");
										numberOfFriends = friendslist.length();
									}
									catch (Exception ex)
									{

									}
								}

								List<ResponseData.MyFriend> list = new ArrayList<ResponseData.MyFriend>();

								for (int index = 0; index < numberOfFriends; index++)
								{
									try
									{
										JSONObject curr = friendslist.getJSONObject(index);
										ResponseData.MyFriend f = new ResponseData.MyFriend();
										if (curr.has("id") && curr.has("name"))
										{
											f.setFb_id(curr.getString("id"));
											f.setFb_name(curr.getString("name"));
										}
										else
										{
											continue;
										}


										list.add(f);
									}
									catch (Exception ex)
									{
										Log.e(TAG,ex.toString(),ex);
										for(StackTraceElement el: ex.getStackTrace())
										{
											Log.e(TAG,el.toString());
										}
										break;
									}
								}
								Log.d(TAG,"/me/friends count = "+list.size());

								ResponseData.MyFriend [] friends = new ResponseData.MyFriend[list.size()];
								for(int i = 0 ; i < list.size() ; ++i )
								{
									friends[i] = list.get(i);
									Log.d(TAG,"id = "+friends[i].getFb_id()+", name = "+friends[i].getFb_name());
								}

								AddTask(new FBNativeInvoker.OnRespondedMyFriendsInvoker((byte) 1, friends));
							}
						}
					);
				req.executeAsync();

		    }
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);

			}
		}
	}

	/**
	 * Asks only for id and name, the two fields the task reads.
	 */
	public static void RequestGetMyFriends() throws Exception
	{
	    Log.d(TAG, "RequestGetMyFriends");
	    Bundle params = new Bundle();
		params.putString("fields","id,name");

		AddUITask(new RequestGetMyFriendsTask(params));
	}


	/**
	 * Fetches /me/invitable_friends and queues code 1 with the parsed list. The "id" value is
	 * stored as the friend's token, and the picture URL is set only when picture.data.url is
	 * present. Skipping and loop-ending follow the same rules as RequestGetMyFriendsTask.
	 */
	public static class RequestGetInvitableListTask implements Runnable
	{
		Bundle _params ;

		public RequestGetInvitableListTask(Bundle params)
		{
			_params = params;
		}

		@Override
		public void run()
		{
			try
			{
				GraphRequest req = new GraphRequest( AccessToken.getCurrentAccessToken(), "/me/invitable_friends", _params, HttpMethod.GET, new GraphRequest.Callback()
						{
							public void onCompleted(GraphResponse response)
							{
								Log.d(TAG,"RequestGetInvitableList onCompleted");
								int numberOfFriends = 0;

								JSONObject res = response.getJSONObject() ;
								JSONArray friendslist = null ;
								if ( res != null && res.has("data"))
								{
									try
									{
										friendslist = res.getJSONArray("data");
										numberOfFriends = friendslist.length();
									}
									catch (Exception ex)
									{

									}
								}

								List<ResponseData.InvitableFriend> list = new ArrayList<ResponseData.InvitableFriend>();

								for (int index = 0; index < numberOfFriends; index++)
								{
									try
									{
										JSONObject curr = friendslist.getJSONObject(index);
										ResponseData.InvitableFriend f = new ResponseData.InvitableFriend();
										if (curr.has("id") && curr.has("name"))
										{
											f.setToken(curr.getString("id"));
											f.setName(curr.getString("name"));
											// picture, its data object and its url are each
											// optional; any missing level leaves the picture unset
											// without skipping the entry.
											if (curr.has("picture"))
											{
												JSONObject picture = curr.getJSONObject("picture");
												if (picture.has("data"))
												{
													picture = picture.getJSONObject("data");
													if (picture.has("url"))
													{
														f.setPicture(picture.getString("url"));

													}
												}
											}
										}
										else
										{
											continue;
										}


										list.add(f);
									}
									catch (Exception ex)
									{
										Log.e(TAG,ex.toString(),ex);
										for(StackTraceElement el: ex.getStackTrace())
										{
											Log.e(TAG,el.toString());
										}
										break;
									}
								}
								Log.d(TAG,"/me/invitable_friends count = "+list.size());

								ResponseData.InvitableFriend [] friends = new ResponseData.InvitableFriend[list.size()];
								for(int i = 0 ; i < list.size() ; ++i )
								{
									friends[i] = list.get(i);
									Log.d(TAG,"token = "+friends[i].getToken()+", name = "+friends[i].getName());
								}

								AddTask(new FBNativeInvoker.OnRespondedGetInvitableListInvoker((byte) 1, friends));
							}
						}
				);
				req.executeAsync();

		    }
			catch (Exception ex)
			{
				Log.e(TAG,ex.toString(),ex);

			}
		}
	}

	/**
	 * Does not call LazyInit; a single request with limit 200 parses at most one page.
	 */
	public static void RequestGetInvitableList() throws Exception
	{
		Log.d(TAG,"RequestGetInvitableList");

		Bundle params = new Bundle();

		params.putString("limit","200");

		AddUITask(new RequestGetInvitableListTask(params));
	}

    /**
     * Logs a named app event on the UI queue; a new AppEventsLogger is built from the main
     * activity for each event, and any exception is only logged.
     */
    public static void SendAppEvent(final String name)
    {
        Global.GetQueueableMainActivity().QueueUITask(new Runnable()
        {
            public void run()
            {
                try
                {
		    AppEventsLogger.newLogger(Global.GetMainActivity()).logEvent(name);
		    Log.d(TAG, "Sent event: " + name);
		}
		catch (Exception ex)
		{
		    Log.e(TAG, ex.toString(), ex);
		}
            }
        });
    }

    /**
     * Same as SendAppEvent, but the event also carries the numeric value.
     */
    public static void SendAppEventWithValue(final String name, final double value)
    {
        Global.GetQueueableMainActivity().QueueUITask(new Runnable()
        {
            public void run()
            {
                try
                {
		    AppEventsLogger.newLogger(Global.GetMainActivity()).logEvent(name, value);
		    Log.d(TAG, "SendAppEventWithValue: name [" + name + "], value [" + value + "]");
		}
		catch (Exception ex)
		{
		    Log.e(TAG, ex.toString(), ex);
		}
            }
        });
    }

    /**
     * data must parse as an int, e.g. key "level" and data "42" send {level: 42}; otherwise
     * NumberFormatException is caught and logged and no event is sent.
     */
    public static void SendAppEventWithParams(final String name, final String key, final String data)
    {
        Global.GetQueueableMainActivity().QueueUITask(new Runnable()
        {
            public void run()
            {
                try
                {
		    Bundle params = new Bundle();
		    params.putInt(key, Integer.parseInt(data));
		    AppEventsLogger.newLogger(Global.GetMainActivity()).logEvent(name, params);
		    Log.d(TAG, "SendAppEventWithParams: key [" + key + "], data [" + data + "]");
		}
		catch (Exception ex)
		{
		    Log.e(TAG, ex.toString(), ex);
		}
            }
        });
    }

    /**
     * Uses runOnUiThread rather than the activity queue. Logs a purchase of price in USD for one
     * item, with content id "purchase" and content type set to category; the name is only written
     * to the log, not sent with the event.
     */
    public static void SendIAPEvent(final String name, final float price, final String category)
    {
        Global.GetMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putInt("fb_num_items", 1);
                    params.putString("fb_content_id", "purchase");
                    params.putString("fb_content_type", category);
                    AppEventsLogger.newLogger(Global.GetMainActivity()).logPurchase(new BigDecimal(price), Currency.getInstance("USD"), params);
                    Log.d(TAG, "Sent iap event: " + name + ", " + price + ", " + params.toString());
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString(), ex);
                }
            }
        });
    }

    /**
     * Starts the deferred app link fetch on the UI thread with the given context. The handler only
     * logs the data, and an exception from starting the fetch is caught without any logging.
     */
    public static void FetchDeferredAppLinkData(final Context ctx)
    {
        Global.GetMainActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AppLinkData.fetchDeferredAppLinkData
                            (ctx,
                                    new AppLinkData.CompletionHandler() {
                                        @Override
                                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                            Log.d(TAG, "In onDeferredAppLinkDataFetched()");
                                            if (appLinkData != null) {
                                                Log.d(TAG, appLinkData.toString());
                                            }
                                        }
                                    });
                } catch (Exception ex) {
                }
            }
        });
    }
}
