package com.fenrania.road.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * The application named in the manifest: a Tinker shell whose whole work is done by the
 * delegate {@link BaseApp}.
 */
public class TinkerApp extends TinkerApplication {

    /**
     * Dex, library and resource patches allowed (Tinker's TINKER_ENABLE_ALL).
     */
    private static final int TINKER_ENABLE_ALL = 0x7;

    public TinkerApp() {
        super(TINKER_ENABLE_ALL, "com.fenrania.road.app.BaseApp");
    }
}
