package org.calridex.com.mendianset;

import android.content.Context;

import java.io.File;

/** The app's file cache, a folder in the cache dir; ServicePagerTest only fetches it. */
public class ACache {
    File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }
}
