/*
 * Starts the image-picking screen for either an activity or a fragment; each factory sets exactly
 * one of the two. selectPicture packs the crop settings into extras whose keys the picking screen
 * reads back. The request is started from whichever caller was given, so the result arrives in
 * that caller's onActivityResult.
 */
package com.weldavio.driver.widget.im_select;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 选择图片：打开 PictureSelectorActivity（系统相册选图，可按比例裁剪缩放），
 * 结果回到调用方的 onActivityResult，RESULT_OK 时 extra "image_Path" 为缓存目录中的图片文件路径。
 */
public class PictureSelector {

    /** 结果中图片路径的 key */
    public static final String PICTURE_PATH = "image_Path";

    /**
     * These keys are package-private and are read back by PictureSelectorActivity, so both sides
     * rely on these same constants.
     */
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_CROP_WIDTH = "crop_width";
    static final String EXTRA_CROP_HEIGHT = "crop_height";
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";

    private final Activity mActivity;
    private final Fragment mFragment;
    private final int mRequestCode;

    private PictureSelector(Activity activity, Fragment fragment, int requestCode) {
        mActivity = activity;
        mFragment = fragment;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, null, requestCode);
    }

    public static PictureSelector create(Fragment fragment, int requestCode) {
        return new PictureSelector(null, fragment, requestCode);
    }

    /**
     * @param crop    是否裁剪
     * @param width   裁剪后宽（px）
     * @param height  裁剪后高（px）
     * @param aspectX 裁剪宽高比的宽
     * @param aspectY 裁剪宽高比的高
     */
    public void selectPicture(boolean crop, int width, int height, int aspectX, int aspectY) {
        if (mFragment != null) {
            // A fragment that is not attached to an activity cannot build the intent. The call
            // then does nothing, and no result will arrive.
            if (mFragment.getActivity() == null) {
                return;
            }
            Intent intent = buildIntent(mFragment.getActivity(), crop, width, height, aspectX, aspectY);
            // Starting from the fragment rather than its activity delivers the result to the
            // fragment's own onActivityResult, under the same request code.
            mFragment.startActivityForResult(intent, mRequestCode);
        } else {
            Intent intent = buildIntent(mActivity, crop, width, height, aspectX, aspectY);
            mActivity.startActivityForResult(intent, mRequestCode);
        }
    }

    /**
     * Values are passed through unchecked. The picking screen treats a width or height of zero as
     * no scaling and a non-positive aspect value as the image's own ratio. When crop is false, the
     * size and ratio values are ignored.
     */
    private Intent buildIntent(Activity activity, boolean crop, int width, int height, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_CROP_WIDTH, width);
        intent.putExtra(EXTRA_CROP_HEIGHT, height);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        return intent;
    }
}
