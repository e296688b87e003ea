/*
 * Message object pairing a MessageEventType with an optional boolean value and text, which are
 * false and null until set.
 */
package br.com.telrarel.util;

public class MessageEvent {
    MessageEventType messageEventType;

    public MessageEvent(MessageEventType msgEventType) {
        messageEventType = msgEventType;
    }

    boolean mValue;
    String message;

    public boolean getValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        mValue = value;
    }

    public MessageEventType getMessageEventType() {
        return messageEventType;
    }

    public void setMessageEventType(MessageEventType messageEventType) {
        this.messageEventType = messageEventType;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns this so the message can be set in the same expression as construction, e.g. new
     * MessageEvent(type).setMessage(text).
     */
    public MessageEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "messageEventType=" + messageEventType +
                ", mValue=" + mValue +
                ", message='" + message + '\'' +
                '}';
    }
}
