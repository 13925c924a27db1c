/*
 * Fills the router's path table with the DMSSPlayModule group: four activity routes and one
 * provider route. Each put maps a mixed-case path to a RouteMeta that carries the target class, a
 * lowercased copy of the path, the lowercased group name, no parameter-type map, and the same -1
 * and Integer.MIN_VALUE values as every other entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playpad.PlayCompatibleProvider;
import com.mm.android.playpad.pfile.FilePlayActivity;

import java.util.Map;

public class ARouter$$Group$$DMSSPlayModule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key holds a space after activity/, and Map.put matches keys by exact string equality, so
    // a path given without that space does not find this entry. The same holds for the next three
    // activity keys.
    atlas.put("/DMSSPlayModule/activity/ DMSSFilePlayActivity", RouteMeta.build(RouteType.ACTIVITY, FilePlayActivity.class, "/dmssplaymodule/activity/ dmssfileplayactivity", "dmssplaymodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DMSSPlayModule/activity/ DetectAreaPlayActivity", RouteMeta.build(RouteType.ACTIVITY, DetectAreaActivity.class, "/dmssplaymodule/activity/ detectareaplayactivity", "dmssplaymodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DMSSPlayModule/activity/ DoorCallingActivity", RouteMeta.build(RouteType.ACTIVITY, DoorCallingActivity.class, "/dmssplaymodule/activity/ doorcallingactivity", "dmssplaymodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DMSSPlayModule/activity/ PlayActivity", RouteMeta.build(RouteType.ACTIVITY, PlayActivity.class, "/dmssplaymodule/activity/ playactivity", "dmssplaymodule", null, -1, Integer.MIN_VALUE));
    atlas.put("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider", RouteMeta.build(RouteType.PROVIDER, PlayCompatibleProvider.class, "/dmssplaymodule/provider/dmssplaycompatibleprovider", "dmssplaymodule", null, -1, Integer.MIN_VALUE));
  }
}
