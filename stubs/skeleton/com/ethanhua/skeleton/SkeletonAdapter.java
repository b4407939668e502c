// Replacement for the Skeleton loading-placeholder library (com.ethanhua.skeleton is not served
// on the registry). Shimmer comes from io.supercharge:shimmerlayout, which is served.
// Adapter shown while loading: count rows of one layout, each wrapped in a running ShimmerLayout
// when shimmer is on.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutRes;
    private final int count;
    private final boolean shimmer;
    private final int shimmerDuration;
    private final int shimmerAngle;

    SkeletonAdapter(int layoutRes, int count, boolean shimmer, int shimmerDuration, int shimmerAngle) {
        this.layoutRes = layoutRes;
        this.count = count;
        this.shimmer = shimmer;
        this.shimmerDuration = shimmerDuration;
        this.shimmerAngle = shimmerAngle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        if (!shimmer) {
            return new SkeletonViewHolder(item);
        }
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        ShimmerLayout layout = new ShimmerLayout(parent.getContext());
        layout.setLayoutParams(lp);
        layout.addView(item, new FrameLayout.LayoutParams(lp.width, lp.height));
        return new SkeletonViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof ShimmerLayout) {
            ShimmerLayout layout = (ShimmerLayout) holder.itemView;
            // No shimmer colour is set here, so ShimmerLayout keeps its own default; the library's
            // adapter also applies a colour chosen on the builder.
            layout.setShimmerAnimationDuration(shimmerDuration);
            layout.setShimmerAngle(shimmerAngle);
            layout.startShimmerAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    static class SkeletonViewHolder extends RecyclerView.ViewHolder {
        SkeletonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
