/*
 * Carries one error for the app's callbacks, as a message resource tag or as a text message, with
 * an optional status code. The class extends nothing, so it is passed around as a plain value and
 * is never thrown.
 */
package com.sysania.friendlocation.exception;

public class AppException {

    /**
     * Stays 0 when a text constructor is used, because int fields default to 0.
     */
    private int messageResourceTag;

    /**
     * Null when a resource-tag constructor is used, so readers of the text must allow for null.
     */
    private String errorMessage;

    /**
     * Stays 0 with the one-argument constructors.
     */
    private int statusCode;


    public AppException() {
        // empty
    }

    public AppException(int messageResourceTag, int statusCode) {
        this.statusCode = statusCode;
        this.messageResourceTag = messageResourceTag;
    }

    public AppException(String errorMessage, int statusCode) {
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
    }

    public AppException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public AppException(int messageResourceTag) {
        this.messageResourceTag = messageResourceTag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getMessageResourceTag() {
        return messageResourceTag;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessageResourceTag(int messageResourceTag) {
        this.messageResourceTag = messageResourceTag;
    }
}
