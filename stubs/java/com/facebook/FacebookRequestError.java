// Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph request.
package com.facebook;

public final class FacebookRequestError {

    /**
     * The SDK's enum also has TRANSIENT; this stub has only two categories.
     */
    public enum Category {
        LOGIN_RECOVERABLE, OTHER
    }

    private final int mErrorCode;
    private final String mErrorType;
    private final String mErrorMessage;

    public FacebookRequestError(int errorCode, String errorType, String errorMessage) {
        mErrorCode = errorCode;
        mErrorType = errorType;
        mErrorMessage = errorMessage;
    }

    public Category getCategory() {
        return mErrorCode == 190 || mErrorCode == 102 ? Category.LOGIN_RECOVERABLE : Category.OTHER;
    }

    @Override
    public String toString() {
        return "{errorCode: " + mErrorCode + ", errorType: " + mErrorType + ", errorMessage: " + mErrorMessage + "}";
    }
}
