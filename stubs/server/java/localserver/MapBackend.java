package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the indoor-map vendor's server (lbsapi host, /lbs_api/v1/...): key check, building
 * detail, map file download, keyword / recommended / nearby POI searches, and the usage events
 * (burying points). Buildings, floors and POIs (x/y in metres) come from data/map.json; the app key
 * must be one of its "keys", else 403.
 */
public class MapBackend implements LocalServer.Backend {

  /** The usage events received, newest last. */
  public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();

  private JSONObject data;

  @Override
  public void register(LocalServer s) {
    try {
      data = new JSONObject(LocalServer.data("map.json"));
    } catch (org.json.JSONException e) {
      throw new IllegalStateException(e);
    }
    s.route("/lbs_api/v1/license", call -> call.json(answer(call, false)));
    s.route("/lbs_api/v1/build/detail", call -> {
      JSONObject a = answer(call, true);
      JSONObject b = building(call);
      if (b != null) {
        JSONArray floors = new JSONArray();
        for (int i = 0; i < b.getJSONArray("floors").length(); i++) {
          JSONObject f = b.getJSONArray("floors").getJSONObject(i);
          floors.put(new JSONObject().put("floor", f.getString("floor")).put("desc", f.optString("desc")));
        }
        a.put("build", new JSONObject().put("build_id", b.getString("build_id")).put("build_name", b.getString("build_name")).put("floorlist", floors));
      }
      call.json(a);
    });
    s.route("/lbs_api/v1/map/download", call -> {
      JSONObject a = answer(call, true);
      if (a.getInt("error_code") == 0) a.put("build", building(call));
      call.json(a);
    });
    s.route("/lbs_api/v1/poi/search", call -> {
      JSONObject a = answer(call, true);
      String words = call.param("keywords");
      if (a.getInt("error_code") == 0 && (words == null || words.trim().isEmpty())) {
        a.put("error_code", 400).put("error_msg", "keywords required");
      }
      if (a.getInt("error_code") == 0) {
        JSONArray found = new JSONArray();
        for (JSONObject p : pois(building(call), call.param("floor"))) {
          if (p.getString("name").contains(words.trim()) || p.optString("category").equals(words.trim())) found.put(p);
        }
        a.put("poilist", found);
      }
      call.json(a);
    });
    s.route("/lbs_api/v1/poi/recommend", call -> {
      JSONObject a = answer(call, true);
      if (a.getInt("error_code") == 0) {
        JSONArray found = new JSONArray();
        for (JSONObject p : pois(building(call), call.param("floor"))) {
          if (p.optBoolean("recmd")) found.put(p);
        }
        a.put("poilist", found);
      }
      call.json(a);
    });
    s.route("/lbs_api/v1/poi/nearby", call -> {
      JSONObject a = answer(call, true);
      if (a.getInt("error_code") == 0) {
        float x = Float.parseFloat(call.param("x"));
        float y = Float.parseFloat(call.param("y"));
        List<JSONObject> near = pois(building(call), call.param("floor"));
        near.sort((p, q) -> Double.compare(Math.hypot(p.optDouble("x") - x, p.optDouble("y") - y),
            Math.hypot(q.optDouble("x") - x, q.optDouble("y") - y)));
        a.put("poilist", new JSONArray(near.subList(0, Math.min(5, near.size()))));
      }
      call.json(a);
    });
    s.route("/lbs_api/v1/map/burying_Point", call -> {
      EVENTS.add(new JSONObject(new String(call.body, "UTF-8")));
      call.json(new JSONObject().put("error_code", 0));
    });
  }

  /** error_code 0, or 403 for an unknown key, or 404 for an unknown building (when one is asked). */
  private JSONObject answer(LocalServer.Call call, boolean needsBuilding) throws Exception {
    JSONObject a = new JSONObject().put("error_code", 0);
    if (!data.getJSONArray("keys").toString().contains("\"" + call.param("key") + "\"")) {
      return a.put("error_code", 403).put("error_msg", "key refused");
    }
    if (needsBuilding && building(call) == null) {
      return a.put("error_code", 404).put("error_msg", "no building " + call.param("buildid"));
    }
    return a;
  }

  private JSONObject building(LocalServer.Call call) throws Exception {
    JSONArray all = data.getJSONArray("buildings");
    for (int i = 0; i < all.length(); i++) {
      if (all.getJSONObject(i).getString("build_id").equals(call.param("buildid"))) return all.getJSONObject(i);
    }
    return null;
  }

  /** The building's POIs of one floor (all floors when none is given), each with build_id and floor. */
  private static List<JSONObject> pois(JSONObject building, String floor) throws Exception {
    List<JSONObject> list = new ArrayList<>();
    for (int i = 0; i < building.getJSONArray("floors").length(); i++) {
      JSONObject fl = building.getJSONArray("floors").getJSONObject(i);
      if (floor != null && !floor.isEmpty() && !floor.equals(fl.getString("floor"))) continue;
      JSONArray pois = fl.getJSONArray("pois");
      for (int k = 0; k < pois.length(); k++) {
        list.add(new JSONObject(pois.getString(k)).put("build_id", building.getString("build_id")).put("floor", fl.getString("floor")));
      }
    }
    return list;
  }
}
