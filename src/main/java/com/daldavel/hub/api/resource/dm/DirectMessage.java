/*
 * A plain holder for a direct message's recipient uid and text, filled through setters; both start
 * null and nothing here checks them.
 */
package com.daldavel.hub.api.resource.dm;

/** A direct message to another member. */
public class DirectMessage {
    private String opponentUserUid;
    private String msgContext;

    public String getOpponentUserUid() {
        return opponentUserUid;
    }

    public void setOpponentUserUid(String uid) {
        opponentUserUid = uid;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public void setMsgContext(String text) {
        msgContext = text;
    }
}
