/* Stand-in for Facebook's sharing (see com.facebook.share.widget.ShareDialog): photos. */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        /**
         * The content shares the builder's list, so later addPhoto calls change it too.
         */
        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
