// Stand-in for the Facebook SDK's AppInviteContent: the app link of an invite.
package com.facebook.share.model;

public final class AppInviteContent {

    private final String mApplinkUrl;

    private AppInviteContent(Builder builder) {
        mApplinkUrl = builder.mApplinkUrl;
    }

    public String getApplinkUrl() {
        return mApplinkUrl;
    }

    public static class Builder {
        private String mApplinkUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            mApplinkUrl = applinkUrl;
            return this;
        }

        /** The stand-in dialog shows no preview. */
        public Builder setPreviewImageUrl(String previewImageUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
