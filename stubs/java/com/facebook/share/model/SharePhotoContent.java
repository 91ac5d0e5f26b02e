// Stand-in for the Facebook Android SDK's SharePhotoContent (pictures to share).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    /**
     * Unlike the SDK's class, this returns the photo count, for example "2 photo(s)".
     */
    @Override
    public String toString() {
        return photos.size() + " photo(s)";
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
