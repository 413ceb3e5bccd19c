/*
 * Shows a share sheet as a dialog along the bottom of the screen, with WeChat, WeChat Moments, QQ
 * and cancel buttons. The constructor starts ShareSDK and creates one ShareUtils helper that every
 * click reuses. Callers store the content with setShare before the user taps a button. onClick
 * then sets the platform name on the helper, passes it the stored title, text, image and target
 * URL, and starts the share. Every click, including cancel, then closes the dialog.
 */
package com.pritarel.app.vc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.pritarel.app.R;
import com.pritarel.app.common.util.ShareUtils;

public class ShareDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private String mText;
    private String mImageUrl;
    private String mTargetUrl;
    private String mTitle;
    private String[] mArrayImage;
    ShareUtils share;

    public String getText()
    {
        return mText;
    }

    public String getTitle()
    {
        return mTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharewindow);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_moments).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The dialog is anchored to the bottom edge and widened to full screen width. The
        // attributes are read, changed and written back, because the changed width only takes
        // effect after setAttributes.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Only stores the values; onClick reads them later. Until this is called, all five fields are
     * null and are handed to ShareUtils as null.
     */
    public void setShare(String imageUrl, String title, String url, String text, String[] arrayImage)
    {
        this.mImageUrl = imageUrl;
        this.mTitle = title;
        this.mTargetUrl = url;
        this.mText = text;
        this.mArrayImage = arrayImage;
    }

    /**
     * ShareSDK is initialised before the ShareUtils helper is built from the dialog's own context,
     * so the helper exists before any click reaches onClick.
     */
    public ShareDialog(Context context)
    {
        super(context, R.style.Dialog);
        ShareSDK.initSDK(context);
        mContext = context;
        share = new ShareUtils(getContext());
    }

    public void cancel(View v)
    {
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // The three share branches differ only in the platform name. The cancel button matches no
        // case and falls straight through to dismiss.
        switch (v.getId())
        {
            case R.id.btn_wechat:
                share.setPlatform("Wechat");
                share.initShare(this.mTitle, this.mText, this.mImageUrl,
                        this.mTargetUrl, this.mArrayImage);
                share.startShare();
                break;
            case R.id.btn_moments:
                share.setPlatform("WechatMoments");
                share.initShare(this.mTitle, this.mText, this.mImageUrl,
                        this.mTargetUrl, this.mArrayImage);
                share.startShare();
                break;
            case R.id.btn_qq:
                share.setPlatform("QQ");
                share.initShare(this.mTitle, this.mText, this.mImageUrl,
                        this.mTargetUrl, this.mArrayImage);
                share.startShare();
                break;
        }
        dismiss();
    }
}
