/*
 * Exercises FacebookHelper under Robolectric: login, session state, dialogs, Graph requests,
 * response parsing and app events. Results meant for the game are recorded by ShadowGame in
 * ShadowGame.calls as lists of callback name and arguments, once the GL thread is drained or
 * awaited. Dialogs are checked through the FacebookActivity intent the game activity starts for
 * result. Graph calls are checked by counting the SDK's request log lines, so the logging set up
 * in setUp is required.
 */
package com.zalbetra.android.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.NativeProtocol;
import com.zalbetra.mb.MonsterBusters;
import com.zalbetra.mb.ShadowGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGame.OfActivity.class, ShadowGame.OfFacebook.class})
public class FacebookHelperTest {

    private MonsterBusters activity;

    @Before
    public void setUp() {
        // The Facebook SDK checks for this permission, so it is granted before the activity starts
        // the SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = ShadowGame.start(null).get();
        // Clearing the current token makes each test start logged out, whatever an earlier test
        // left.
        AccessToken.setCurrentAccessToken(null);
        // Debug mode together with these logging behaviours makes the SDK write the request and
        // app-event lines that sdkRequests and logged search for.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    private static AccessToken token() {
        // A token "tok" for user "uid". GetAccessToken and GetMyInfo report these values back to
        // the test.
        return new AccessToken("tok", "000000000000000", "uid", null, null, null, null, null, null, null);
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** What the Facebook SDK logs of each Graph request it executes. */
    private static long sdkRequests(String text) {
        // Counting rather than checking presence lets a test assert a request went out exactly
        // once, or four times for the retried post.
        return ShadowLog.getLogsForTag("com.facebook.GraphRequestAsyncTask").stream().filter(l -> l.msg.contains(text)).count();
    }

    private ShadowActivity.IntentForResult shownDialog() {
        // Idling first lets a dialog queued for the UI thread be started before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static Bundle dialogParams(ShadowActivity.IntentForResult dialog) {
        // The dialog's arguments sit in a params bundle inside the platform METHOD_ARGS extra.
        return dialog.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
    }

    /** What FacebookActivity hands back when the user closes a dialog. */
    private void cancel(ShadowActivity.IntentForResult dialog) {
        // Passing a canceled-operation result back through the activity's onActivityResult drives
        // the helper's cancel path, as a real dialog close would.
        activity.onActivityResult(dialog.requestCode, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(dialog.intent, null, new FacebookOperationCanceledException()));
    }

    private static void awaitCall(String name) throws InterruptedException {
        // Each recorded call starts with its name, so matching element 0 waits for that callback
        // whatever its arguments.
        ShadowGame.await(() -> ShadowGame.calls.stream().anyMatch(c -> c.get(0).equals(name)));
    }

    @Test
    public void loginWithCachedTokenReportsItAtOnce() throws Exception {
        AccessToken.setCurrentAccessToken(token());

        // A cached token opens no dialog. The result arrives once the GL thread drains, with code
        // 0, the message string shown, an empty user id and the token.
        FacebookHelper.RequestLogin();
        ShadowGame.drainGlThread();

        assertEquals(Arrays.asList(Arrays.asList("OnRespondedLogin", 0, "noe11rror", "", "tok")), ShadowGame.calls);
    }

    @Test
    public void onlineLoginReportsItsCancelAndOfflineLoginReportsOfflineOnly() throws Exception {
        FacebookHelper.RequestLogin();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login dialog is started for result with this request code, and the cancel below is
        // fed back with the same code.
        assertEquals(64206, login.requestCode);
        // RESULT_CANCELED with null data is reported as 1004 "cancel" with an empty user id and
        // token.
        activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        ShadowGame.drainGlThread();
        assertEquals(Arrays.asList(Arrays.asList("OnRespondedLogin", 1004, "cancel", "", "")), ShadowGame.calls);

        ShadowGame.calls.clear();
        // Consumes any activities still recorded so that the later assertNull sees only what the
        // offline attempt starts.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) { }
        // With no active network the helper starts no login activity. It reports 1005 "error" and
        // no cancel.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FacebookHelper.RequestLogin();
        ShadowGame.drainGlThread();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(Arrays.asList("OnRespondedLogin", 1005, "error", "", "")), ShadowGame.calls);
    }

    @Test
    public void sessionStateTokenMyInfoAndLogout() throws Exception {
        // Logged out, the state is kClosed and the token is an empty string rather than null.
        assertEquals(FacebookHelper.kClosed, FacebookHelper.GetSessionState());
        assertEquals("", FacebookHelper.GetAccessToken());

        AccessToken.setCurrentAccessToken(token());
        assertEquals(FacebookHelper.kOpend, FacebookHelper.GetSessionState());
        // Both GetSessionState overloads report the same state.
        assertEquals(FacebookHelper.kOpend, FacebookHelper.GetSessionState(activity));
        assertEquals("tok", FacebookHelper.GetAccessToken());
        // GetMyInfo and Logout are queued in that order, and the recorded calls keep it. First
        // comes GetMyInfo with state 1 and "uid", then Logout, after which the current token is
        // cleared.
        FacebookHelper.RequestGetMyInfo();
        FacebookHelper.RequestLogout();
        ShadowGame.drainGlThread();

        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(Arrays.asList(Arrays.asList("OnRespondedGetMyInfo", (byte) 1, "uid", ""),
                Arrays.asList("OnRespondedLogout")), ShadowGame.calls);
    }

    @Test
    public void sendRequestShowsTheGameRequestDialogAndReportsItsCancel() throws Exception {
        // The data argument's CR LF is stripped before the dialog, so "gift\r\n:1" becomes
        // "gift:1". The recipient list "11,22" passes unchanged.
        FacebookHelper.SendRequest("Help me", "Monster Busters", "gift\r\n:1", "11,22", "", "", 7);
        ShadowActivity.IntentForResult dialog = shownDialog();
        Bundle params = dialogParams(dialog);
        assertEquals("Help me", params.getString("message"));
        assertEquals("Monster Busters", params.getString("title"));
        assertEquals("gift:1", params.getString("data"));
        assertEquals("11,22", params.getString("to"));

        cancel(dialog);
        ShadowGame.drainGlThread();
        // A cancelled request reaches the game as result -1 with an empty id and recipient, and
        // userdata 0 instead of the 7 given.
        assertEquals(Arrays.asList(Arrays.asList("OnRespondedSendRequest", (byte) -1, "", "", 0)), ShadowGame.calls);

        // SendRequest2 opens the same dialog with only a message and a title.
        FacebookHelper.SendRequest2("Join me", "Invite");
        assertEquals("Join me", dialogParams(shownDialog()).getString("message"));
    }

    @Test
    public void sharePostShowsTheComposedLinkAndReportsTheClosedDialog() throws Exception {
        FacebookHelper.SharePost("Big win", "caption", "I won & more", "http://cdn.example.com/mb/images/share.png",
                "http://mb.example.com", "actions", "", 3);
        ShadowActivity.IntentForResult dialog = shownDialog();
        assertEquals("http://cdn.example.com/mb/etc/share_posting.php?image=http%3A%2F%2Fcdn.example.com%2Fmb%2Fimages%2Fshare.png"
                        + "&des=I+won+%26+more&link=http%3A%2F%2Fmb.example.com&title=Big+win",
                dialogParams(dialog).getString("link"));
        cancel(dialog);
        ShadowGame.drainGlThread();
        // Closing the share dialog reports OnRespondedClosedDialog with no arguments.
        assertEquals(Arrays.asList(Arrays.asList("OnRespondedClosedDialog")), ShadowGame.calls);

        // SharePost2 opens no dialog. It POSTs the link to /me/feed once, and the game again hears
        // OnRespondedClosedDialog when that call completes.
        FacebookHelper.SharePost2("http://mb.example.com");
        ShadowGame.await(() -> ShadowGame.calls.size() == 2);
        assertEquals(1, sdkRequests("graphPath: /me/feed, graphObject: null, httpMethod: POST, parameters: Bundle[{link=http://mb.example.com}]"));
        assertEquals(Arrays.asList("OnRespondedClosedDialog"), ShadowGame.calls.get(1));
    }

    @Test
    public void appRequestsReachTheGameAndRemoveDeletesTheRequest() throws Exception {
        // Both requests go out together. The fetch asks for up to 200 entries with dates as Unix
        // time.
        FacebookHelper.RequestGetAppRequests();
        FacebookHelper.RequestRemoveAppRequest("req1");
        awaitCall("OnRespondedGetAppRequest");

        assertEquals(1, sdkRequests("graphPath: /me/apprequests, graphObject: null, httpMethod: GET, parameters: Bundle[{limit=200, date_format=U}]"));
        // Here the fetch yields no entries, so the game receives state 1 and an empty array.
        assertEquals((byte) 1, ShadowGame.calls.get(0).get(1));
        assertEquals(0, ((ResponseData.AppRequest[]) ShadowGame.calls.get(0).get(2)).length);
        // The removal is a DELETE on the request's own id path, sent once.
        ShadowGame.await(() -> sdkRequests("graphPath: /req1, graphObject: null, httpMethod: DELETE") == 1);
    }

    @Test
    public void parseAppRequestsSkipsEntriesWithoutSenderAndStopsAtAMalformedOne() throws Exception {
        // Five entries: r2's sender has no name, r3 has no data or recipient, r4 has no message,
        // and r5 is complete.
        JSONObject response = new JSONObject("{data:["
                + "{id:'r1', message:'m1', data:'d1', created_time:100, from:{id:'f1', name:'F1'}, to:{id:'t1', name:'T1'}},"
                + "{id:'r2', message:'m2', created_time:200, from:{id:'f2'}},"
                + "{id:'r3', message:'m3', created_time:300, from:{id:'f3', name:'F3'}},"
                + "{id:'r4', created_time:400, from:{id:'f4', name:'F4'}},"
                + "{id:'r5', message:'m5', created_time:500, from:{id:'f5', name:'F5'}}]}");

        // r1 is kept whole, r2 is skipped for its nameless sender, and r3 is kept without data or
        // recipient. Parsing stops at r4, which has no message, so r5 is never read and two
        // entries result.
        List<ResponseData.AppRequest> reqs = FacebookHelper.ParseAppRequests(response);

        assertEquals(2, reqs.size());
        ResponseData.AppRequest first = reqs.get(0);
        assertEquals(Arrays.asList("r1", "m1", "d1", 100, "f1", "F1", "t1", "T1"), Arrays.asList(first.getRequestid(),
                first.getMessage(), first.getData(), first.getCreated_time(), first.getFrom_id(), first.getFrom_name(),
                first.getTo_id(), first.getTo_name()));
        assertEquals("r3", reqs.get(1).getRequestid());
        assertNull(reqs.get(1).getTo_id());
        // A null response gives an empty list rather than null.
        assertTrue(FacebookHelper.ParseAppRequests(null).isEmpty());
    }

    @Test
    public void friendsAndInvitableListReportStateOneWithWhatParsed() throws Exception {
        FacebookHelper.RequestGetMyFriends();
        FacebookHelper.RequestGetInvitableList();
        awaitCall("OnRespondedMyFriends");
        awaitCall("OnRespondedGetInvitableList");

        for (List<Object> call : ShadowGame.calls) {
            assertEquals((byte) 1, call.get(1));
            assertEquals(0, ((Object[]) call.get(2)).length);
        }
        // Friends are fetched with only the id and name fields, and the invitable list with a
        // 200-entry limit.
        assertEquals(1, sdkRequests("graphPath: /me/friends, graphObject: null, httpMethod: GET, parameters: Bundle[{fields=id,name}]"));
        assertEquals(1, sdkRequests("graphPath: /me/invitable_friends, graphObject: null, httpMethod: GET, parameters: Bundle[{limit=200}]"));
    }

    @Test
    public void appEventsReachTheSdkAndANonNumberIsNotSent() throws Exception {
        // The value is logged as _valueToSum. SendAppEventWithParams adds its key and value to the
        // event, but the value must parse as a number even though "12" is sent as a string.
        // "twelve" throws NumberFormatException, which the helper logs, and that event is never
        // sent. SendIAPEvent's last argument becomes fb_content_type.
        FacebookHelper.SendAppEvent("stage_clear");
        FacebookHelper.SendAppEventWithValue("coins", 2.5);
        FacebookHelper.SendAppEventWithParams("level", "stage", "12");
        FacebookHelper.SendAppEventWithParams("broken", "stage", "twelve");
        FacebookHelper.SendIAPEvent("gem_100", 0.5f, "gems");
        FacebookHelper.FetchDeferredAppLinkData(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("FacebookSDK.AppEvents", "\"_eventName\":\"stage_clear\""));
        assertTrue(logged("FacebookSDK.AppEvents", "\"_eventName\":\"coins\",\"_eventName_md5\""));
        assertTrue(logged("FacebookSDK.AppEvents", "\"_valueToSum\":2.5"));
        assertTrue(logged("FacebookSDK.AppEvents", "\"stage\":\"12\""));
        assertTrue(logged("FacebookSDK.AppEvents", "\"fb_content_type\":\"gems\""));
        assertTrue(logged("FacebookHelper", "java.lang.NumberFormatException"));
        assertTrue(!logged("FacebookSDK.AppEvents", "\"_eventName\":\"broken\""));
        // The deferred app link callback runs asynchronously, so its log line is awaited.
        ShadowGame.await(() -> logged("FacebookHelper", "In onDeferredAppLinkDataFetched()"));
    }

    @Test
    public void openGraphPostIsSentAgainWhenItFails() throws Exception {
        // The object URL is sent under its type name. The post fails here and is sent again until
        // four POSTs in all have gone out, and only then is completion logged.
        FacebookHelper.RequestPostWithOpenGraph("/me/mb:defeat", "monster", "http://mb.example.com/og/1");

        ShadowGame.await(() -> logged("FacebookHelper", "PostWithOpenGraph onCompleted"));
        assertEquals(4, sdkRequests("graphPath: /me/mb:defeat, graphObject: null, httpMethod: POST, parameters: Bundle[{monster=http://mb.example.com/og/1}]"));
    }
}
