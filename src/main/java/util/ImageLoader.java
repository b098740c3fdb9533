package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches and decodes images off the UI thread, then sets them on their view, or hands them to a
 * listener, on the UI thread.
 */
public final class ImageLoader {

  public interface Listener {
    void onLoaded(Bitmap bitmap);
  }

  private static final ImageLoader instance = new ImageLoader();
  private final ExecutorService executor = Executors.newFixedThreadPool(2);

  public static ImageLoader getInstance() {
    return instance;
  }

  public void load(ImageView view, String url) {
    loadWithListener(view, url, null);
  }

  public void loadWithListener(ImageView view, String url, Listener listener) {
    if (url != null) {
      executor.execute(new Fetch(view, url, listener));
    }
  }

  /**
   * Runs first on the loader's thread, which decodes the image, then on the UI thread, which
   * delivers it.
   */
  private static final class Fetch implements Runnable {
    final ImageView view;
    final String url;
    final Listener listener;
    final Handler uiThread = new Handler(Looper.getMainLooper());
    Bitmap bitmap;

    Fetch(ImageView view, String url, Listener listener) {
      this.view = view;
      this.url = url;
      this.listener = listener;
    }

    @Override
    public void run() {
      if (bitmap == null) {
        try (InputStream in = new URL(url).openStream()) {
          bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
          return;
        }
        if (bitmap != null) {
          uiThread.post(this);
        }
      } else if (listener != null) {
        listener.onLoaded(bitmap);
      } else {
        view.setImageBitmap(bitmap);
      }
    }
  }
}
