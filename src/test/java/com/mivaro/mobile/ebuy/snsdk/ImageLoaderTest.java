/*
 * Checks the image loader's three sources in turn: a first load reaches the local server, a repeat
 * load is served from memory, and after the memory cache is cleared the image comes from disk. The
 * server's per-path hit count proves it was fetched only once. Both bitmaps and GIFs are covered,
 * as well as a save with no listener. The load helpers wait on the main looper until the loader's
 * callback fires.
 */
package com.mivaro.mobile.ebuy.snsdk;

import static com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.CompatGifDrawable;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.MeteorCompat;
import com.mivaro.service.ebuy.config.SuningUrl;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import localserver.ServiceBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

  @Test
  public void imageComesFromTheServerThenFromMemoryThenFromDisk() throws Exception {
    SnsdkTestSupport.startApp();
    ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
    // nanoTime makes the path unique, so the hit count and both caches start empty for this run.
    String path = "/uimg/b2c/catentries/000000000123456789_1_" + System.nanoTime() + ".png";
    // The leading slash is dropped because the image base URL is joined directly; the w and h
    // query gives the 40x30 size asserted below.
    String url = SuningUrl.IMAGE_SUNING_CN + path.substring(1) + "?w=40&h=30";

    ImageView fromServer = load(loader, url);
    // Hits are keyed by path alone, without the query.
    assertEquals(1, (int) ServiceBackend.hits.get(path));
    Bitmap shown = ((SuningDrawable) fromServer.getDrawable()).getBitmap();
    assertEquals(40, shown.getWidth());
    assertEquals(30, shown.getHeight());
    // The disk write finishes after the callback, so the test waits for it before any later step
    // relies on the disk copy.
    await(() -> loader.getBitmapFromDiskCache(url) != null);

    AtomicReference<ImageLoadedParams> params = new AtomicReference<ImageLoadedParams>();
    ImageView fromMemory = new ImageView(RuntimeEnvironment.getApplication());
    // The memory hit must call the listener synchronously, since params is read on the next line
    // without waiting.
    loader.loadImage(url, fromMemory, -1, (bitmap, view, u, p) -> params.set(p));
    // A loadTime of 0 marks the result as served from memory.
    assertEquals(0L, params.get().loadTime);
    assertTrue(fromMemory.getDrawable() instanceof SuningDrawable);

    // With memory emptied, the next load must come from disk; a hit count still at 1 shows the
    // server was not asked again.
    loader.clearMemoryCache();
    load(loader, url);
    assertEquals(1, (int) ServiceBackend.hits.get(path));
  }

  @Test
  public void gifComesFromTheServerThenFromMemoryThenFromDisk() throws Exception {
    SnsdkTestSupport.startApp();
    ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
    String path = "/uimg/b2c/activity/banner_" + System.nanoTime() + ".gif";
    String url = SuningUrl.IMAGE_SUNING_CN + path.substring(1) + "?w=16&h=12";

    CompatGifDrawable gif = loadGif(loader, url);
    // The GIF served for this path has two frames, and its size of 16x12 follows the w and h
    // query.
    assertEquals(2, gif.getNumberOfFrames());
    assertEquals(16, gif.getIntrinsicWidth());
    await(() -> loader.getGifDataFromDiskCache(url) != null);
    // This second load is served from memory; the next one, after the clear, comes from disk.
    loadGif(loader, url);
    loader.clearMemoryCache();
    assertEquals(12, loadGif(loader, url).getIntrinsicHeight());
    assertEquals(1, (int) ServiceBackend.hits.get(path));
  }

  @Test
  public void savingAnImageWithoutAListenerStillWritesTheFile() throws Exception {
    SnsdkTestSupport.startApp();
    String name = "000000000123456789_3_" + System.nanoTime() + ".png";
    File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved");
    // A null listener must not stop the file from being written.
    MeteorCompat.saveImage(RuntimeEnvironment.getApplication(),
        SuningUrl.IMAGE_SUNING_CN + "uimg/b2c/catentries/" + name, dir.getPath(), null);
    // The file is written asynchronously under the URL's last path segment, so the test waits
    // until it exists with content.
    await(() -> new File(dir, name).length() > 0);
  }

  /**
   * Loads into a fresh view, blocks until the listener has a bitmap, and returns the view so that
   * callers can inspect its drawable.
   */
  private static ImageView load(ImageLoader loader, String url) throws Exception {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
    loader.loadImage(url, view, -1, new ImageLoader.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(Bitmap bitmap, View v, String u, ImageLoadedParams p) {
        loaded.set(bitmap);
      }
    });
    await(() -> loaded.get() != null);
    return view;
  }

  private static CompatGifDrawable loadGif(ImageLoader loader, String url) throws Exception {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
    loader.loadGifImage(url, view, -1, (u, drawable) -> loaded.set(drawable));
    await(() -> loaded.get() != null);
    // The drawable passed to the callback must also be the one set on the view.
    assertEquals(loaded.get(), view.getDrawable());
    return (CompatGifDrawable) loaded.get();
  }
}
