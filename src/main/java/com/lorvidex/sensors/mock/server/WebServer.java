/*
 * NanoHTTPD server that hands every request to a UriRouter, preset with not-implemented and
 * not-found handlers and a static route for /bootstrap/ files under the resources folder. Each
 * construction stores itself as a static instance, which handlers read through getInstance for the
 * assets folder, and stop() clears it along with the context. Uploaded files go to temp files
 * under java.io.tmpdir, tracked by managers the factory creates on demand.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServer extends NanoHTTPD {

	private static final int DEFAULT_PRIORITY = 100;
	private static final Logger LOGGER = LoggerFactory.getLogger(WebServer.class);
	private UriRouter router;

	private Context context;

	private static WebServer instance;

	public WebServer(Context context, String hostname, int port) throws IOException {
		super(hostname, port);

		this.context = context.getApplicationContext();
		this.router = new UriRouter();
		addDefaultMappings();

		LOGGER.info("Running! Point your browser to http://{}:{}/", hostname, port);

		// The most recently constructed server replaces any earlier one as the static instance.
		instance = this;
		setTempFileManagerFactory(new ManagerFactory());
	}

	public void addDefaultMappings() {
		router.setNotImplemented(NotImplementedHandler.class);
		router.setNotFoundHandler(Error404UriHandler.class);

		// The asset folder plus "/" is passed to StaticPageHandler as its init parameter.
		addRoute("/bootstrap/(.)+", StaticPageHandler.class, getAssetsFolder() + "/");
	}

	public void addRoute(String url, Class<?> handler, Object... initParameter) {
		router.addRoute(url, DEFAULT_PRIORITY, handler, initParameter);
	}

	@Override
	public Response serve(IHTTPSession session) {
		return router.process(session);
	}

	private static class DefaultManager implements TempFileManager {

		private final String tmpdir;
		private final List<TempFile> tempFiles;

		public DefaultManager() {
			tmpdir = System.getProperty("java.io.tmpdir");
			tempFiles = new ArrayList<TempFile>();
		}

		@Override
		public void clear() {
			// Deletes every file this manager created, ignoring failures, then forgets them all.
			if (!tempFiles.isEmpty()) {
				System.out.println("Cleaning up:");
			}
			for (TempFile file : tempFiles) {
				try {
					System.out.println("   " + file.getName());
					file.delete();
				} catch (Exception ignored) {
				}
			}
			tempFiles.clear();
		}

		@Override
		public TempFile createTempFile(String filename_hint) throws Exception {
			DefaultTempFile tempFile = new DefaultTempFile(new File(this.tmpdir));
			this.tempFiles.add(tempFile);
			LOGGER.info("Created tempFile: " + tempFile.getName());

			return tempFile;
		}
	}

	private static class ManagerFactory implements TempFileManagerFactory {

		@Override
		public TempFileManager create() {
			// Returns a new manager on each call, so each manager tracks only the files it
			// created.
			return new DefaultManager();
		}
	}

	public static WebServer getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public String getAssetsFolder() {
		return "resources";
	}

	@Override
	public void stop() {
		super.stop();

		this.context = null;
		WebServer.instance = null;
	}
}
