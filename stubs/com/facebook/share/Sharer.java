// Stand-in for the Facebook share module's Sharer: only its Result (a post's id) is used. The
// stand-in dialogs post nothing, so no Result is ever made.
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
