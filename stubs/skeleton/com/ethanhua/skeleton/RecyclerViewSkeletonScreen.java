// Replacement for the Skeleton loading-placeholder library (com.ethanhua.skeleton is not served
// on the registry). Shimmer comes from io.supercharge:shimmerlayout, which is served.
// show() puts a SkeletonAdapter on the RecyclerView (frozen: the list cannot scroll meanwhile);
// hide() puts the real adapter back.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final SkeletonAdapter skeletonAdapter;
    private final boolean frozen;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        frozen = builder.frozen;
        skeletonAdapter = new SkeletonAdapter(builder.itemResId, builder.itemCount, builder.shimmer,
                builder.shimmerDuration, builder.shimmerAngle);
    }

    @Override
    public void show() {
        recyclerView.setAdapter(skeletonAdapter);
        if (frozen && !recyclerView.isComputingLayout()) {
            recyclerView.setLayoutFrozen(true);
        }
    }

    @Override
    public void hide() {
        if (frozen) {
            recyclerView.setLayoutFrozen(false);
        }
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        private boolean shimmer = true;
        private int itemCount = 10;
        /**
         * Left at 0 in this stub, so load() must be given a layout, unlike the real library, whose
         * builder starts with its own placeholder row layout.
         */
        private int itemResId;
        private int shimmerDuration = 1000;
        private int shimmerAngle = 20;
        private boolean frozen = true;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** The real adapter, put back by hide(). */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        /** Tilt of the shimmer in degrees (ShimmerLayout accepts -45..45). */
        public Builder angle(int angle) {
            this.shimmerAngle = angle;
            return this;
        }

        /** true: the list cannot scroll while the skeleton shows. */
        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        /** One shimmer sweep in milliseconds. */
        public Builder duration(int duration) {
            this.shimmerDuration = duration;
            return this;
        }

        public Builder count(int count) {
            this.itemCount = count;
            return this;
        }

        public Builder load(int layoutRes) {
            this.itemResId = layoutRes;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
