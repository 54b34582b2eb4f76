package com.example.hongqingting.util;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths a GPS track for drawing: points closer than MIN_DISTANCE metres to the previous kept
 * point are dropped as jitter, then every inner point is averaged with its two neighbours. The
 * first and last points are kept as they are, so a track of two or more points stays at least
 * two points long.
 */
public class PathSmoothTool {
    private static final double MIN_DISTANCE = 3;

    /**
     * Returns a new, modifiable list; the input is not changed.
     */
    public List<LatLng> pathOptimize(List<LatLng> originlist) {
        List<LatLng> result = new ArrayList<>();
        if (originlist == null || originlist.isEmpty()) {
            return result;
        }
        if (originlist.size() <= 2) {
            result.addAll(originlist);
            return result;
        }
        List<LatLng> kept = new ArrayList<>();
        kept.add(originlist.get(0));
        for (int i = 1; i < originlist.size() - 1; i++) {
            LatLng last = kept.get(kept.size() - 1);
            LatLng p = originlist.get(i);
            if (BaiduMapUtil.GetDistance(last.longitude, last.latitude, p.longitude, p.latitude) >= MIN_DISTANCE) {
                kept.add(p);
            }
        }
        LatLng end = originlist.get(originlist.size() - 1);
        if (kept.size() > 1) {
            LatLng last = kept.get(kept.size() - 1);
            if (BaiduMapUtil.GetDistance(last.longitude, last.latitude, end.longitude, end.latitude) < MIN_DISTANCE) {
                kept.remove(kept.size() - 1);
            }
        }
        kept.add(end);

        result.add(kept.get(0));
        for (int i = 1; i < kept.size() - 1; i++) {
            LatLng a = kept.get(i - 1);
            LatLng b = kept.get(i);
            LatLng c = kept.get(i + 1);
            result.add(new LatLng((a.latitude + b.latitude + c.latitude) / 3,
                    (a.longitude + b.longitude + c.longitude) / 3));
        }
        result.add(kept.get(kept.size() - 1));
        return result;
    }
}
