/*
 * Holds the enum of account fields; each constant carries the field name that
 * AsyncAccountInfoModify sends to the server.
 */
package com.daldavel.hub.api;

public class CSHubType {
    /** The account fields that can be modified, each with the server's name for it. */
    public enum HubAccountInfoType {
        HubAccountInfoType_Gender("gender");

        public final String field;

        HubAccountInfoType(String field) {
            this.field = field;
        }
    }
}
