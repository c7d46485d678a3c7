/*
 * Flattens a map into a query-style string, one &key=value per entry in the map's iteration order,
 * so the result begins with & and is empty for an empty map. On any exception it logs and reports
 * the error and returns the exception's text instead.
 */
package com.lorvidex.micoach.testutils;

import com.lorvidex.micoach.reporting.ReportUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestUtils {

    private static Logger logger = LoggerFactory.getLogger(RequestUtils.class);

    public static String debugRequest(Map<String, Object> routeMap) {
        String retval = "";
        try {
            // iterate over the keys and create string
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : routeMap.entrySet()) {
                builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }

            retval = builder.toString();
        } catch (Exception e) {
            final String message = "ERROR UPLOAD W";
            logger.error(message);
            ReportUtil.logHandledException(message, e);
            retval = e.toString();
        }

        return retval;
    }
}
