// Stand-in for the Umeng share SDK (com.umeng.umsdk:share-core, not served by any registry): shares through the system share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * {@link #share()} sends the image with ACTION_SEND: to the platform's app when it is installed,
 * else through the chooser. The image goes as a file Uri.
 */
public class ShareAction {
    private final Activity activity;
    private UMImage media;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction bySystem() {
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        if (media != null && media.getFile() != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media.getFile()));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (platform != null) {
            send.setPackage(platform.getPackageName());
            if (send.resolveActivity(activity.getPackageManager()) == null) {
                send.setPackage(null);
            }
        }
        activity.startActivity(send.getPackage() != null ? send : Intent.createChooser(send, null));
    }
}
