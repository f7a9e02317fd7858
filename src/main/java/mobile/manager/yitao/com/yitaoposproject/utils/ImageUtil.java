/*
 * Passes the request to Universal Image Loader, whose singleton must be initialised first or
 * displayImage throws.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil {

    public static void display(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
