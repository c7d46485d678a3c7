package com.lorvidex.sensors.mock.server;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves files from the app's assets. As a route handler its init parameter is the assets folder,
 * and the request URI is the path inside it.
 */
class StaticPageHandler extends SensorHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(StaticPageHandler.class);

    @Override
    public NanoHTTPD.Response get(UriResource uriResource, Map<String, String> urlParams,
            NanoHTTPD.IHTTPSession session) {
        String folder = uriResource.initParameter(String.class);
        return getFixedResponse(folder != null ? folder : "", session.getUri());
    }

    /**
     * @param assetsFolder folder inside the assets
     * @param path path of the file inside that folder
     * @return the file with the MIME type of its extension, or 404 if there is no such asset
     */
    static NanoHTTPD.Response getFixedResponse(String assetsFolder, String path) {
        String assetPath = joinPath(assetsFolder, path);
        WebServer server = WebServer.getInstance();
        Context context = server != null ? server.getContext() : null;
        try {
            if (context == null) {
                throw new IOException("Web server not running");
            }
            InputStream stream = context.getAssets().open(assetPath);
            return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK,
                    NanoHTTPD.getMimeTypeForFile(assetPath), stream);
        } catch (IOException e) {
            LOGGER.debug("Asset not found: {}", assetPath, e);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT,
                    "File not found: " + path);
        }
    }

    /**
     * Joins with exactly one "/" between the parts and none at the start (asset paths are
     * relative).
     */
    private static String joinPath(String folder, String path) {
        String left = folder;
        while (left.endsWith("/")) {
            left = left.substring(0, left.length() - 1);
        }
        String right = path;
        while (right.startsWith("/")) {
            right = right.substring(1);
        }
        String result = left.isEmpty() ? right : left + "/" + right;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        return result;
    }
}
