/* Stand-in for Facebook's sharing (see com.facebook.share.widget.ShareDialog): one photo. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * This stub keeps only a Uri and the user-generated flag, unlike Facebook's, which also takes a
 * bitmap and a caption.
 */
public class SharePhoto {
    private final Uri imageUrl;
    private final boolean userGenerated;

    private SharePhoto(Uri imageUrl, boolean userGenerated) {
        this.imageUrl = imageUrl;
        this.userGenerated = userGenerated;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public boolean getUserGenerated() {
        return userGenerated;
    }

    public static class Builder {
        private Uri imageUrl;
        private boolean userGenerated;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl, userGenerated);
        }
    }
}
