/*
 * Registers four routes on a LocalServer: switch lists and per-name switch configs from
 * snsdk_switches.json, and district lists from snsdk_districts.json keyed by the text after
 * getAllDistrict_ up to the next underscore, with both files loaded once at registration.
 * Generated images are served under /uimg/, with the colour taken from the path's hash and the
 * size from w and h, clamped to 1..512 and defaulting to 32. Paths ending in .gif get a looping
 * two-frame animation in that colour and its bitwise inverse. District and image requests add one
 * to the hits count for their path.
 */
package localserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the service layer's backends: remote switches (MOIS), the district lists
 * of the address service (IPSERVICE) and product images (IMAGE): PNGs and animated GIFs drawn from
 * the request, a colour from the path and the size from w/h.
 */
public class ServiceBackend implements LocalServer.Backend {

  private static final Pattern DISTRICT = Pattern.compile("/app/getAllDistrict_([^_]*)_([^.]*)\\.htm");

  /** Requests per path, so that callers can tell a cached answer from a fetched one. */
  public static final Map<String, Integer> hits = new ConcurrentHashMap<>();

  @Override
  public void register(LocalServer s) {
    JSONObject switches;
    JSONObject districts;
    try {
      switches = new JSONObject(LocalServer.data("snsdk_switches.json"));
      districts = new JSONObject(LocalServer.data("snsdk_districts.json"));
    } catch (org.json.JSONException e) {
      throw new IllegalStateException(e);
    }
    s.route("/switch/getSwitchList.htm", call -> call.json(new JSONObject().put("data", switches.getJSONArray("switches"))));
    s.route("/switch/getSwitchConfig.htm", call -> {
      JSONObject config = switches.getJSONObject("configs").optJSONObject(String.valueOf(call.param("name")));
      if (config == null) {
        call.reply(404, "text/plain", new byte[0]);
      } else {
        call.json(config);
      }
    });
    s.route("/app/getAllDistrict_*", call -> {
      count(call);
      Matcher m = DISTRICT.matcher(call.path);
      JSONArray list = m.matches() ? districts.optJSONArray(m.group(1)) : null;
      call.json(list == null ? new JSONObject().put("code", "cityNotFound") : new JSONObject().put("data", list));
    });
    s.route("/uimg/*", call -> {
      count(call);
      int w = intParam(call, "w", 32);
      int h = intParam(call, "h", 32);
      int rgb = call.path.hashCode() & 0xFFFFFF;
      if (call.path.endsWith(".gif")) {
        call.reply(200, "image/gif", gif(w, h, new int[] {rgb, ~rgb & 0xFFFFFF}));
      } else {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(solid(w, h, rgb), "png", out);
        call.reply(200, "image/png", out.toByteArray());
      }
    });
  }

  private static void count(LocalServer.Call call) {
    hits.merge(call.path, 1, Integer::sum);
  }

  private static int intParam(LocalServer.Call call, String name, int def) {
    String v = call.param(name);
    return v == null ? def : Math.max(1, Math.min(512, Integer.parseInt(v)));
  }

  private static BufferedImage solid(int w, int h, int rgb) {
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        image.setRGB(x, y, rgb);
      }
    }
    return image;
  }

  /** An endlessly looping GIF, one solid frame per colour, 100 ms each. */
  private static byte[] gif(int w, int h, int[] colors) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
    try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
      writer.setOutput(out);
      writer.prepareWriteSequence(null);
      for (int color : colors) {
        BufferedImage frame = solid(w, h, color);
        IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
        String format = meta.getNativeMetadataFormatName();
        IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
        IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
        gce.setAttribute("disposalMethod", "none");
        gce.setAttribute("userInputFlag", "FALSE");
        gce.setAttribute("transparentColorFlag", "FALSE");
        gce.setAttribute("delayTime", "10");
        gce.setAttribute("transparentColorIndex", "0");
        root.appendChild(gce);
        IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
        IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
        loop.setAttribute("applicationID", "NETSCAPE");
        loop.setAttribute("authenticationCode", "2.0");
        loop.setUserObject(new byte[] {1, 0, 0});
        apps.appendChild(loop);
        root.appendChild(apps);
        meta.setFromTree(format, root);
        writer.writeToSequence(new IIOImage(frame, null, meta), null);
      }
      writer.endWriteSequence();
    } finally {
      writer.dispose();
    }
    return bytes.toByteArray();
  }
}
