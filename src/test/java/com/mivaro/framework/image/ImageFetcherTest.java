/*
 * Serves generated PNGs from the local server and loads them into ImageViews through ImageFetcher
 * with a memory and disk ImageCache attached. The first load goes over the network and its result
 * is posted to the main looper, so the test pumps the looper until the drawable appears. The
 * second load is expected to come from memory at once, with no new request. A second test uses the
 * blocking AsyncImageLoader, whose progress callback reports failure.
 */
package com.mivaro.framework.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** An image from a local-server URL through ImageFetcher and ImageCache, then again from the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFetcherTest {

  @Test
  public void imageComesFromTheNetworkThenFromTheCache() throws Exception {
    LocalServer server = LocalServer.start();
    AtomicInteger hits = new AtomicInteger();
    server.route("/fwtest/img/*", call -> {
      hits.incrementAndGet();
      // The width comes from the digits in the path: ".../img/64.png" strips to 64, giving a 64 by
      // 32 image.
      int w = Integer.parseInt(call.path.replaceAll("\\D", ""));
      Bitmap bitmap = Bitmap.createBitmap(w, w / 2, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(0xff3366cc);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
      call.reply(200, "image/png", png.toByteArray());
    });
    Context context = RuntimeEnvironment.getApplication();
    ImageFetcher fetcher = new ImageFetcher(context, 20);
    ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context);
    params.setMemCacheSizePercent(0.1f);
    fetcher.addImageCache(params);
    String url = server.base + "/img.mall.example/fwtest/img/64.png";

    ImageView first = new ImageView(context);
    fetcher.loadImage(url, first);
    long end = System.currentTimeMillis() + 10000;
    // Polls for up to ten seconds, idling the main looper each round so the posted result can
    // reach the view.
    while (!(first.getDrawable() instanceof RecyclingBitmapDrawable) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    Drawable shown = first.getDrawable();
    assertTrue("image not shown", shown instanceof RecyclingBitmapDrawable);
    Bitmap bitmap = ((RecyclingBitmapDrawable) shown).getBitmap();
    assertEquals(64, bitmap.getWidth());
    assertEquals(0xff3366cc, bitmap.getPixel(10, 10));
    assertEquals(1, hits.get());
    // The disk cache is looked up under the URL with "?from=mobile" appended, the form the fetcher
    // keys it by.
    assertNotNull(ImageCache.getInstance(params).getBitmapFromDiskCache(url + "?from=mobile", null));

    ImageView second = new ImageView(context);
    fetcher.loadImage(url, second);
    // There is no looper idling here, so the drawable was set synchronously from memory; the hit
    // count staying at 1 shows there was no second download.
    assertTrue(second.getDrawable() instanceof RecyclingBitmapDrawable);
    assertEquals(1, hits.get());
  }

  @Test
  public void theCallbackLoaderDownloadsAMessagesImage() throws Exception {
    String url = LocalServer.start().base + "/img.mall.example/uimg/msg.png?w=40&h=20";
    AtomicBoolean error = new AtomicBoolean();
    // The call blocks and returns the drawable; the lambda records whether the callback reported
    // failure.
    Drawable image = AsyncImageLoader.loadImageFromUrl("msg1", url, false, (total, done, finished, failed) -> error.set(failed));
    assertFalse(error.get());
    // The w=40 in the query is expected to set the width of the served image.
    assertEquals(40, ((BitmapDrawable) image).getBitmap().getWidth());
  }
}
