/*
 * Photo picking shared by both camera helpers. startCamera sends a capture intent that points at a
 * new file and returns that file's path, startAlbum opens the image picker, and uriToPath turns
 * the picker's Uri into a readable file path. An instance keeps the camera path between
 * ShowPickDialog and getImagePath, and the activity calls getImagePath from onActivityResult with
 * this class's request codes. CameraUtil reuses the package-level static methods with its own
 * codes. getBitmap decodes a downsampled copy, at least 300×300 unless the source is smaller, for
 * display.
 */
package com.pritarel.app.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** 选头像：拍照（请求码 1000）或从相册选择（请求码 2000） */
public class MyCameraUtil {

	public static final int REQUEST_CAMERA = 1000;
	public static final int REQUEST_ALBUM = 2000;

	/** 拍照保存的文件 */
	private String cameraPath;

	public MyCameraUtil() {
	}

	/** 弹框：拍照 / 从相册选择；照片存到 dir */
	public void ShowPickDialog(final Activity activity, final String dir) {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							cameraPath = startCamera(activity, dir, REQUEST_CAMERA);
						} else {
							startAlbum(activity, REQUEST_ALBUM);
						}
					}
				}).show();
	}

	/** 返回选中照片的路径，取消或失败返回 null */
	public String getImagePath(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			// Null when the camera reported OK but the file does not exist.
			return existing(cameraPath);
		}
		if (requestCode == REQUEST_ALBUM && data != null) {
			return uriToPath(activity, data.getData());
		}
		return null;
	}

	/** 缩小后的图片，用于显示 */
	public Bitmap getBitmap(Activity activity, String path) {
		if (path == null) {
			return null;
		}
		return ScaleImageSizeUtil.decodeScaled(path, 300, 300);
	}

	/** 打开相机，返回照片文件路径（失败返回 null） */
	static String startCamera(Activity activity, String dir, int requestCode) {
		// Directory fallback order: the given dir if it exists or can be created, then the app's
		// external pictures directory, then the internal cache when getExternalFilesDir returns
		// null.
		File folder = dir == null ? null : new File(dir);
		if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
			folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (folder == null) {
			folder = activity.getCacheDir();
		}
		// Time-based names keep separate shots from replacing each other.
		File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size image to this file, which is why the path is
		// returned and the camera's result Intent is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// targetSdk 24+ 不允许把 file:// 交给别的应用（没有 FileProvider 可用），这里关闭该检查
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
			// On failure, null is stored as cameraPath, so a later camera result cannot pick up an
			// older file.
			return null;
		}
		return file.getAbsolutePath();
	}

	/** 打开相册 */
	static void startAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "无法打开相册", Toast.LENGTH_SHORT).show();
		}
	}

	/** 相册返回的 Uri 转成文件路径：file:// 直接取路径，content:// 查 DATA 列，读不到就复制到缓存目录 */
	static String uriToPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return existing(uri.getPath());
		}
		String path = null;
		Cursor cursor = null;
		try {
			// If the query throws, returns no row, or gives a path the app cannot read, the
			// content is copied to the cache instead.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	/**
	 * Streams the Uri's content into a new cache file and returns its path. Any I/O failure, or a
	 * null stream, gives null.
	 */
	private static String copyToCache(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	private static String existing(String path) {
		// Also returns null for a null path, so callers need only one null check.
		return path != null && new File(path).exists() ? path : null;
	}
}
