package com.grid.client.testutil;

import com.grid.stubserver.GridStubServer;

/**
 * Starts the stand-in grid backend (stubs/server) once on a free port and points the app at it by
 * setting the system property grid.base.url, which GlobalConfig.getBaseUrl() answers and
 * ApiProvider reads once when it loads. Call TestServer.get() from a static initializer of a base
 * test class (or a @ClassRule) so it runs before any app class touches ApiProvider. Under
 * Robolectric the test and app classes share one sandbox class loader, so the app, the test and
 * this server instance see the same state.
 */
public final class TestServer {
    private static GridStubServer server;

    private TestServer() {
    }

    public static synchronized GridStubServer get() {
        if (server == null) {
            server = GridStubServer.start(0);
            System.setProperty("grid.base.url", server.baseUrl());
        }
        return server;
    }
}
