// Replacement for the Skeleton loading-placeholder library (com.ethanhua.skeleton is not served
// on the registry). Shimmer comes from io.supercharge:shimmerlayout, which is served.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

public class Skeleton {
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
