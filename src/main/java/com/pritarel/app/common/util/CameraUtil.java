package com.pritarel.app.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pritarel.app.common.config.Config;

import java.io.File;

/** 选头像（用户信息页）：拍照或从相册选择，自己的请求码 */
public class CameraUtil {

	public static final int REQUEST_CAMERA = 3001;
	public static final int REQUEST_ALBUM = 3002;

	private Context context;
	private Activity activity;
	/** 宽高比（1,1 为正方形）；不做裁剪，只记下 */
	private int width = 1;
	private int height = 1;
	private String cameraPath;

	public CameraUtil(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** 弹框：拍照 / 从相册选择（crop 保留给调用方，目前不裁剪） */
	public void toCameraPhoto(boolean crop) {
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
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			return cameraPath != null && new File(cameraPath).exists() ? cameraPath : null;
		}
		if (requestCode == REQUEST_ALBUM && data != null) {
			return MyCameraUtil.uriToPath(context, data.getData());
		}
		return null;
	}
}
