/*
 * Runs with no layout of its own. It opens the system picker once, saves the chosen image as a new
 * file in a cache subfolder, and finishes with that file's path or with RESULT_CANCELED. The crop
 * extra decides between a plain byte copy and a crop. The crop path decodes twice: first only the
 * bounds, to choose a sample size, then the pixels. It then crops, optionally scales, and writes a
 * JPEG. Any IOException or RuntimeException along the way ends as a cancelled result with a toast.
 */
package com.weldavio.driver.widget.im_select;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 无界面的选图页：打开系统相册，把选中的图片（需要时按比例居中裁剪并缩放到指定大小）
 * 存到缓存目录，以 extra "image_Path" 返回 RESULT_OK；未选或读取失败返回 RESULT_CANCELED。
 */
public class PictureSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 0x31;
    private static final String DIR_NAME = "picture_select";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the picker only on a fresh start keeps a recreated activity from launching a
        // second picker. The pending result still reaches onActivityResult after recreation.
        if (savedInstanceState == null) {
            openPicker();
        }
    }

    private void openPicker() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.addCategory(Intent.CATEGORY_OPENABLE);
            content.setType("image/*");
            try {
                startActivityForResult(content, REQUEST_PICK);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // Backing out of the picker and a result without a URI both end as cancelled, without the
        // read-failure toast.
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File file = null;
        try {
            Intent args = getIntent();
            // Missing extras fall back to no crop, a size of zero (no scaling) and a 1:1 ratio.
            if (args.getBooleanExtra(PictureSelector.EXTRA_CROP, false)) {
                file = saveCropped(uri,
                        args.getIntExtra(PictureSelector.EXTRA_CROP_WIDTH, 0),
                        args.getIntExtra(PictureSelector.EXTRA_CROP_HEIGHT, 0),
                        args.getIntExtra(PictureSelector.EXTRA_ASPECT_X, 1),
                        args.getIntExtra(PictureSelector.EXTRA_ASPECT_Y, 1));
            } else {
                file = saveCopy(uri);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (file == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(PictureSelector.PICTURE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private File newFile() throws IOException {
        File dir = new File(getCacheDir(), DIR_NAME);
        // An existing folder is reused. If it cannot be created, an IOException is thrown, which
        // the caller turns into a cancelled result. Each file name comes from the current time in
        // milliseconds.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 原图复制到缓存目录
     */
    private File saveCopy(Uri uri) throws IOException {
        // A null stream from the resolver returns null, which the caller reports as a read
        // failure.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        File file = newFile();
        OutputStream out = new FileOutputStream(file);
        try {
            // The copy streams in 8 KB chunks instead of loading the whole image.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * 按 aspectX:aspectY 居中裁剪，缩放到 width x height（为 0 时不缩放）后存为 JPEG
     */
    private File saveCropped(Uri uri, int width, int height, int aspectX, int aspectY) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            // With inJustDecodeBounds set, this pass fills only outWidth and outHeight. The stream
            // is closed afterwards, so a fresh one is opened for the pixel decode.
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        // Decodes at the largest power-of-two reduction that still covers the output size.
        int sample = 1;
        if (width > 0 && height > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            // Example: a 4000x3000 image for a 500x500 output doubles the sample to 2 and then 4.
            // At 8 the height would be 375, below 500, so it stops at 4 and decodes about
            // 1000x750. A zero target size or unknown bounds leaves the sample at 1.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        Bitmap source;
        try {
            source = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (source == null) {
            return null;
        }
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        // A non-positive ratio part switches to the decoded image's own ratio, so the crop keeps
        // the whole image.
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = srcW;
            aspectY = srcH;
        }
        int cropW = srcW;
        // The crop takes the full width and the matching height, and if that is too tall it takes
        // the full height and the matching width instead. The long cast keeps the product from
        // overflowing int. For 1000x750 at 1:1 the height would be 1000, so the crop is 750x750,
        // starting 125 px from the left.
        int cropH = (int) ((long) srcW * aspectY / aspectX);
        if (cropH > srcH) {
            cropH = srcH;
            cropW = (int) ((long) srcH * aspectX / aspectY);
        }
        Rect rect = new Rect((srcW - cropW) / 2, (srcH - cropH) / 2, (srcW - cropW) / 2 + cropW, (srcH - cropH) / 2 + cropH);
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        Bitmap output = cropped;
        // Scaling happens only when both sizes are positive. Otherwise the crop is written at its
        // own size. The output is JPEG at quality 90.
        if (width > 0 && height > 0) {
            output = Bitmap.createScaledBitmap(cropped, width, height, true);
        }
        File file = newFile();
        OutputStream out = new FileOutputStream(file);
        try {
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
