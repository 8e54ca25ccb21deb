// Stand-in for the listener of the LikeButton library (no registry serves it): told when the
// button is liked or unliked by a tap.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
