/*
 * Lets a screen pick a photo from the camera or the album under its own request codes, handing the
 * intents and the Uri lookup to MyCameraUtil. toCameraPhoto records the crop flag and, for the
 * camera, the target file path. The activity then passes its onActivityResult arguments to
 * getImgPath. That method resolves the path and, when crop was requested, writes a centre-cropped
 * copy with the set aspect ratio to the cache directory.
 */
package com.pritarel.app.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritarel.app.common.config.Config;

import java.io.File;
import java.io.FileOutputStream;

/** 选头像（用户信息页）：拍照或从相册选择，自己的请求码 */
public class CameraUtil {

	/**
	 * These differ from MyCameraUtil's 1000 and 2000, so results from the two helpers are not
	 * mixed up.
	 */
	public static final int REQUEST_CAMERA = 3001;
	public static final int REQUEST_ALBUM = 3002;

	private Context context;
	private Activity activity;
	/** 裁剪的宽高比（1,1 为正方形） */
	private int width = 1;
	private int height = 1;
	private boolean crop;
	/**
	 * Set only by the camera choice. It keeps the value from an earlier pick until the next camera
	 * launch.
	 */
	private String cameraPath;

	public CameraUtil(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** 弹框：拍照 / 从相册选择；crop 为 true 时按宽高比裁剪 */
	public void toCameraPhoto(boolean crop) {
		this.crop = crop;
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							cameraPath = MyCameraUtil.startCamera(activity, Config.fileInPhone, REQUEST_CAMERA);
						} else {
							MyCameraUtil.startAlbum(activity, REQUEST_ALBUM);
						}
					}
				}).show();
	}

	/** 选中照片的路径；其他请求码、取消或失败返回 null */
	public String getImgPath(int requestCode, int resultCode, Intent data) {
		String path = null;
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			// If the camera reports OK but the file is missing, the result is null rather than a
			// path to nothing.
			path = cameraPath != null && new File(cameraPath).exists() ? cameraPath : null;
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			path = MyCameraUtil.uriToPath(context, data.getData());
		}
		return crop && path != null ? cropImage(path) : path;
	}

	/** 按宽高比从中间裁剪，存到缓存目录；读不出图片时返回原路径 */
	private String cropImage(String path) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return path;
		}
		// Example: a 4000×3000 photo at 1:1 gives min(4000, 3000) = 3000, so a 3000×3000 square
		// taken from x offset 500 and y offset 0. At 16:9 it gives min(4000, 5333) = 4000, and the
		// height becomes 4000*9/16 = 2250.
		int cropWidth = Math.min(src.getWidth(), src.getHeight() * width / height);
		int cropHeight = cropWidth * height / width;
		Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - cropWidth) / 2, (src.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
		// The timestamp in the name keeps each crop from overwriting an earlier one.
		File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return path;
		}
	}
}
