/*
 * Loads constant.properties once, in a static block that runs when the class is first used, and
 * serves its entries as strings or ints.
 */
package com.alterio.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** The channel's constants, read from constant.properties on the class path. */
public class ConstantUtil {

    private static final Properties constants = new Properties();

    static {
        // Read as UTF-8 so non-ASCII values load as written; Properties.load on a raw stream would
        // assume ISO-8859-1.
        try (Reader reader = new InputStreamReader(ConstantUtil.class.getResourceAsStream("/constant.properties"), StandardCharsets.UTF_8)) {
            constants.load(reader);
        } catch (IOException e) {
            // After a read error the set stays empty or partial, and lookups of the keys it lacks
            // give null.
            LogUtil.e("Unity", "constant.properties unreadable " + e.getMessage());
        }
    }

    public static String getStringValue(String key) {
        return constants.getProperty(key);
    }

    public static int getIntValue(String key) {
        // A missing key passes null to parseInt, and both that and a non-numeric value throw
        // NumberFormatException.
        return Integer.parseInt(getStringValue(key));
    }
}
