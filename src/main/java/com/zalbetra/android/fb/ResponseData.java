/*
 * Plain holders for parsed Graph entries on their way to the game's native callbacks. Each class
 * has only private fields with matching getters and setters and no logic. Unset fields therefore
 * stay null, or 0 for created_time. Getter names follow the field names as written, for example
 * getFrom_id.
 */
package com.zalbetra.android.fb;

/**
 * What FacebookHelper parses out of Graph responses, handed to the game by FBNativeInvoker.
 */
public class ResponseData
{
    /** One entry of /me/apprequests. */
    public static class AppRequest
    {
        /**
         * The Graph id of the request. FacebookHelperTest deletes a request by passing such an id
         * to RequestRemoveAppRequest, which sends DELETE to "/" plus the id.
         */
        private String requestid;
        private String message;
        private String data;
        /**
         * An int holding Unix time. The request asks for date_format=U, and the parse test reads
         * 100 back unchanged.
         */
        private int created_time;
        private String from_id;
        private String from_name;
        /**
         * to_id and to_name stay null when an entry has no "to" object, as the parse test shows
         * for its second kept entry.
         */
        private String to_id;
        private String to_name;

        public String getRequestid() { return requestid; }
        public void setRequestid(String requestid) { this.requestid = requestid; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        public String getData() { return data; }
        public void setData(String data) { this.data = data; }
        public int getCreated_time() { return created_time; }
        public void setCreated_time(int created_time) { this.created_time = created_time; }
        public String getFrom_id() { return from_id; }
        public void setFrom_id(String from_id) { this.from_id = from_id; }
        public String getFrom_name() { return from_name; }
        public void setFrom_name(String from_name) { this.from_name = from_name; }
        public String getTo_id() { return to_id; }
        public void setTo_id(String to_id) { this.to_id = to_id; }
        public String getTo_name() { return to_name; }
        public void setTo_name(String to_name) { this.to_name = to_name; }
    }

    /** One entry of /me/friends. */
    public static class MyFriend
    {
        /**
         * Filled from the two fields the /me/friends request asks for, id and name.
         */
        private String fb_id;
        private String fb_name;

        public String getFb_id() { return fb_id; }
        public void setFb_id(String fb_id) { this.fb_id = fb_id; }
        public String getFb_name() { return fb_name; }
        public void setFb_name(String fb_name) { this.fb_name = fb_name; }
    }

    /** One entry of /me/invitable_friends; the token is the entry's id. */
    public static class InvitableFriend
    {
        private String token;
        private String name;
        private String picture;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPicture() { return picture; }
        public void setPicture(String picture) { this.picture = picture; }
    }
}
