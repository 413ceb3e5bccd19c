/*
 * Downsamples images for upload and display. decodeScaled reads only the bounds first, picks a
 * power-of-two sample size, then decodes. compressBitmap writes that bitmap as a quality-80 JPEG
 * into the cache directory and returns the file path.
 */
package com.pritarel.app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** 压缩图片后再上传 */
public class ScaleImageSizeUtil {

	/**
	 * 按 width × height 缩小图片，存成 JPEG 放到缓存目录
	 *
	 * @param flag 调用方都传 false，未使用
	 * @return 压缩后文件的路径，失败返回 null
	 */
	public static String compressBitmap(Context context, String srcPath, int width, int height, boolean flag) {
		if (srcPath == null) {
			return null;
		}
		Bitmap bitmap = decodeScaled(srcPath, width, height);
		if (bitmap == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			// The bitmap is recycled after its single use, whether or not the write succeeded.
			bitmap.recycle();
		}
	}

	/** 用 inSampleSize 解码，结果不小于 width × height（除非原图更小） */
	static Bitmap decodeScaled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing file or a non-image leaves the bounds unset, so null is returned without a
		// second decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: for 4000×3000 with a 300×300 target, sample goes to 2 (2000×1500), 4 (1000×750)
		// and 8 (500×375). At 16 the size would be 250×187, below 300, so the loop stops at 8 and
		// the decoded image is about 500×375.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
