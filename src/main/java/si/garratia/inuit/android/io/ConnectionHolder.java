/*
 * Base holder for one HTTP connection, extended by the request types.
 */
package si.garratia.inuit.android.io;

import java.net.HttpURLConnection;

class ConnectionHolder {
    public HttpURLConnection connection;
}
