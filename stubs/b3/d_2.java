package b3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for the ad SDK's image loader: one shared loader, set up once with {@link #g}, that
 * shows an image file (a path or a file: uri) in an ImageView and leaves the view as it was when
 * the file can't be read.
 */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private e_2 configuration;

    public static d_2 f() {
        return INSTANCE;
    }

    public void g(e_2 configuration) {
        this.configuration = configuration;
    }

    public void c(String url, ImageView view) {
        if (configuration == null) {
            throw new IllegalStateException("image loader not set up");
        }
        if (url == null) {
            return;
        }
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
