/*
 * Wraps each result the game must receive in an object that holds its values until they are passed
 * into the game's native code. Each Runnable copies its constructor arguments into package-private
 * fields. When run, it passes them unchanged to the matching static native method, so the thread
 * that runs the object is the thread the game hears from. The app-request invoker differs: it is
 * not a Runnable and makes its native call from its constructor. Arrays are stored by reference,
 * so callers must not change them after construction.
 */
package com.zalbetra.android.fb;

/**
 * Results for the game. FacebookHelper queues each invoker on the GL thread (AddTask), where run
 * hands its values to the game through the invoker's own native method.
 */
public class FBNativeInvoker
{
    /**
     * These methods are bound by the game's native library. Calling one before that library is
     * loaded throws UnsatisfiedLinkError.
     */
    private static native void OnRespondedLogin(int result, String msg, String userid, String token);

    private static native void OnRespondedLogout();

    private static native void OnRespondedGetMyInfo(byte state, String userid, String msg);

    private static native void OnRespondedSendRequest(byte result, String requestid, String to, int userdata);

    private static native void OnRespondedClosedDialog();

    private static native void OnRespondedGetAppRequest(byte state, ResponseData.AppRequest[] reqs);

    private static native void OnRespondedMyFriends(byte state, ResponseData.MyFriend[] friends);

    private static native void OnRespondedGetInvitableList(byte state, ResponseData.InvitableFriend[] friends);

    /**
     * Holds the login result in constructor order. FacebookHelperTest expects, for example, 1004,
     * "cancel", "", "" for a cancelled login and 0 with the token for a cached one.
     */
    public static class OnRespondedLoginInvoker implements Runnable
    {
        int _result;
        String _msg;
        String _userid;
        String _token;

        public OnRespondedLoginInvoker(int result, String msg, String userid, String token)
        {
            _result = result;
            _msg = msg;
            _userid = userid;
            _token = token;
        }

        @Override
        public void run()
        {
            OnRespondedLogin(_result, _msg, _userid, _token);
        }
    }

    /**
     * Carries no data; running it is the whole signal.
     */
    public static class OnRespondedLogoutInvoker implements Runnable
    {
        @Override
        public void run()
        {
            OnRespondedLogout();
        }
    }

    /**
     * After a GetMyInfo with a cached token, the tests see state 1, the token's user id and an
     * empty message.
     */
    public static class OnRespondedGetMyInfoInvoker implements Runnable
    {
        byte _state;
        String _userid;
        String _msg;

        public OnRespondedGetMyInfoInvoker(byte state, String userid, String msg)
        {
            _state = state;
            _userid = userid;
            _msg = msg;
        }

        @Override
        public void run()
        {
            OnRespondedGetMyInfo(_state, _userid, _msg);
        }
    }

    /**
     * Without a request id it hands "", and the failure form hands userdata 0.
     */
    public static class OnRespondedSendRequestInvoker implements Runnable
    {
        byte _result;
        String _requestid;
        String _to;
        int _userdata;

        public OnRespondedSendRequestInvoker(byte result, String requestid, String to, int userdata)
        {
            _result = result;
            _requestid = requestid;
            _to = to;
            _userdata = userdata;
        }

        /**
         * A cancelled dialog reaches the game through the two-argument form, so the game gets (-1,
         * "", "", 0) even when SendRequest was given userdata 7.
         */
        public OnRespondedSendRequestInvoker(byte result, String to, int userdata)
        {
            this(result, "", to, userdata);
        }

        public OnRespondedSendRequestInvoker(byte result, String to)
        {
            this(result, "", to, 0);
        }

        @Override
        public void run()
        {
            OnRespondedSendRequest(_result, _requestid, _to, _userdata);
        }
    }

    public static class OnRespondedClosedDialogInvoker implements Runnable
    {
        @Override
        public void run()
        {
            OnRespondedClosedDialog();
        }
    }

    /**
     * Constructed on the GL thread already and never run: the constructor hands the result over.
     */
    public static class OnRespondedGetAppRequestInvoker
    {
        /**
         * There is no run method to defer the call, so whichever thread constructs this object
         * delivers the result.
         */
        public OnRespondedGetAppRequestInvoker(byte state, ResponseData.AppRequest[] reqs)
        {
            OnRespondedGetAppRequest(state, reqs);
        }
    }

    /**
     * The array may be empty: the tests see state 1 with a zero-length array when the Graph call
     * returns no entries.
     */
    public static class OnRespondedMyFriendsInvoker implements Runnable
    {
        byte _state;
        ResponseData.MyFriend[] _friends;

        public OnRespondedMyFriendsInvoker(byte state, ResponseData.MyFriend[] friends)
        {
            _state = state;
            _friends = friends;
        }

        @Override
        public void run()
        {
            OnRespondedMyFriends(_state, _friends);
        }
    }

    /**
     * Same shape as the friends invoker, but the array holds invitable entries. The tests likewise
     * see state 1 with an empty array.
     */
    public static class OnRespondedGetInvitableListInvoker implements Runnable
    {
        byte _state;
        ResponseData.InvitableFriend[] _friends;

        public OnRespondedGetInvitableListInvoker(byte state, ResponseData.InvitableFriend[] friends)
        {
            _state = state;
            _friends = friends;
        }

        @Override
        public void run()
        {
            OnRespondedGetInvitableList(_state, _friends);
        }
    }
}
