/* Stand-in for Facebook's sharing (see com.facebook.share.widget.ShareDialog). */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
