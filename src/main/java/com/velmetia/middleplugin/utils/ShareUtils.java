/*
 * Shares a title, text, link and image through OnekeyShare in three variants: plain, with a result
 * listener, and with extra buttons that save the link as a QR code image or copy it. Each variant
 * substitutes a logo URL built from the stored app type when no image URL is given, and rewrites
 * the text for SinaWeibo so text and link fit 140 characters. saveBitmap writes a bitmap as PNG
 * into a directory, creating the directory if needed, and recycles the bitmap afterwards.
 */
package com.velmetia.middleplugin.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.velmetia.middleplugin.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享
 */

public class ShareUtils {
    /**
     * 保存Bitmap到sd卡上
     */
    public static String saveBitmap(Bitmap bm, String path, String fileName) throws Exception {
        // Creates missing directories; createNewFile then makes the file, and the stream
        // overwrites any existing content.
        if (!(new File(path).exists())) {
            (new File(path)).mkdirs();
        }
        File f = new File(path, fileName);
        f.createNewFile();
        FileOutputStream fos = new FileOutputStream(f);
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
        // The bitmap is recycled here, so callers must not use it after this returns.
        bm.recycle();
        System.gc();
        return f.getPath();
    }

    public static void shareWithDefaultCallback(final Context context, final String title,
                                                final String text,
                                                String url, String imageUrl) {
        final String shareUrl = url;
        String shareImageUrl = imageUrl;
        // A null or empty imageUrl falls back to a logo URL keyed by app type, so type "abc" gives
        // .../logo/abc.jpg.
        if (TextUtils.isEmpty(imageUrl)) {
            shareImageUrl =
                    "https://upload.appcdn.example/app/logo/" + AppTypeUtils.getAppType(context) + ".jpg";
        }

        OnekeyShare oks = new OnekeyShare();
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
        // QQ和QQ空间使用，否则可以不提供
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 图片路径URL，微信分享为bitmap时使用
        oks.setImageUrl(shareImageUrl);
        // url 分享到分享图标上的URL, 通知栏的URL
        oks.setUrl(shareUrl);
        // 评论时候的内容
        oks.setComment("分享");
        oks.setSilent(true);
        // 新浪微博的文本与链接总长度限制在140字以内
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only SinaWeibo gets its text rewritten; other platforms keep the text set above.
                if (platform.getName().equals("SinaWeibo")) {
                    String share_text = text;
                    if (share_text != null && shareUrl != null
                            && share_text.length() + shareUrl.length() > 140) {

                        // Cuts the overflow off the end of the text: text 130 plus url 20 is 150,
                        // overflow 10, so the first 120 characters remain.
                        share_text = share_text.substring(0,
                                share_text.length() - ((share_text.length() + shareUrl.length())
                                        - 140));
                    }
                    // The link is not appended in this variant; only the possibly trimmed text is
                    // set.
                    paramsToShare.setText(share_text);
                }
            }
        });
        oks.show(context);

    }

    /**
     * 分享，并设置分享结果的回调
     */
    public static void shareWithListener(final Context context, final String title,
                                         final String text,
                                         String url, String imageUrl,
                                         final PlatformActionListener listener) {
        final String shareUrl = url;
        String shareImageUrl = imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            shareImageUrl =
                    "https://upload.appcdn.example/app/logo/" + AppTypeUtils.getAppType(context) + ".jpg";
        }

        OnekeyShare oks = new OnekeyShare();
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
        // QQ和QQ空间使用，否则可以不提供
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 图片路径URL，微信分享为bitmap时使用
        oks.setImageUrl(shareImageUrl);
        // url分享到分享图标上的URL, 通知栏的URL
        oks.setUrl(shareUrl);
        // 评论时候的内容
        oks.setComment("分享");
        oks.setSilent(true);
        // 新浪微博的文本与链接总长度限制在140字以内
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals("SinaWeibo")) {
                    String share_text = text;
                    if (share_text != null && shareUrl != null
                            && share_text.length() + shareUrl.length() > 140) {
                        // Same trim as the plain variant: text 130 plus url 20 gives an overflow
                        // of 10, leaving 120 characters.
                        int lenght = (share_text.length() + shareUrl.length()) - 140;
                        share_text = share_text.substring(0,
                                share_text.length() - lenght);
                    }
                    paramsToShare.setText(share_text);
                }
            }
        });
        // The listener receives the share result callbacks and is set before show.
        oks.setCallback(listener);
        oks.show(context);
    }

    /**
     * 带下载二维码和复制链接按键的分享
     */
    public static void shareWithButtons(final Context context, final String title,
                                        final String text,
                                        String url, String imageUrl) {
        final String shareUrl = url;
        String shareImageUrl = imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            shareImageUrl =
                    "https://upload.appcdn.example/app/logo/" + AppTypeUtils.getAppType(context) + ".jpg";
        }

        OnekeyShare oks = new OnekeyShare();
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
        // QQ和QQ空间使用，否则可以不提供
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 图片路径URL，微信分享为bitmap时使用
        oks.setImageUrl(shareImageUrl);
        // url分享到分享图标上的URL, 通知栏的URL
        oks.setUrl(shareUrl);
        // 评论时候的内容
        oks.setComment("分享");
        oks.setSilent(true);
        // 添加下载二维码和复制链接两个按键
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_download_qrcode),
                context.getString(R.string.download_qr), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Builds the QR code for the share link and saves it as a PNG on click.
                        saveQrCodeToFile(context, shareUrl);
                    }
                });
        oks.setCustomerLogo(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_copy),
                context.getString(R.string.copy_link), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb =
                                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts the share link on the clipboard, then confirms with a toast.
                        cmb.setText(shareUrl);
                        ToastUtils.showToast(context, R.string.copy_success);
                    }
                });
        // 新浪微博分享文本后附加链接，总长度限制在140字以内
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals("SinaWeibo")) {
                    String shareText = text;
                    if (shareText != null && shareUrl != null
                            && shareText.length() + shareUrl.length() > 140) {
                        // Here the link is appended after trimming, so the total is exactly 140:
                        // text 130 plus url 20 trims the text to 120, then adds the 20-character
                        // link.
                        int lenght = (shareText.length() + shareUrl.length()) - 140;
                        shareText = shareText.substring(0,
                                shareText.length() - lenght);
                        shareText += shareUrl;
                        paramsToShare.setText(shareText);
                    } else {
                        // A null text becomes the string "null" followed by the link, since string
                        // concatenation converts null.
                        shareText += shareUrl;
                        paramsToShare.setText(shareText);
                    }
                }
            }
        });
        oks.show(context);
    }

    /**
     * 保存二维码图片
     */
    private static void saveQrCodeToFile(Context context, String url) {
        Bitmap qrBitmap = QrCodeUtils.createQrCode(context, url);
        String cacheDir =
                context.getExternalFilesDir("qrcode").getAbsolutePath();
        try {
            saveBitmap(qrBitmap, cacheDir, System.currentTimeMillis() + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This toast shows the target directory whether or not saving succeeded, because the
        // exception above is only printed.
        ToastUtils.showToast(context,
                String.format(context.getString(R.string.download_path), cacheDir));
    }
}
