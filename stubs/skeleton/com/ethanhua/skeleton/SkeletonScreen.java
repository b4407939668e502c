// Replacement for the Skeleton loading-placeholder library (com.ethanhua.skeleton is not served
// on the registry). Shimmer comes from io.supercharge:shimmerlayout, which is served.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
