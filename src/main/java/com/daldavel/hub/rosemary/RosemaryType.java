/*
 * Holds the server's codes for kinds of friend list; each enum value carries the string sent as a
 * request's type.
 */
package com.daldavel.hub.rosemary;

public class RosemaryType {
    /** Which friends a friend list holds, by the server's name for the kind. */
    public enum FriendType {
        All("all");

        private final String code;

        FriendType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
