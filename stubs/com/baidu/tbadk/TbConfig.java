// Stand-in for the host's configuration: the server address (a setting) and a few paths.
package com.baidu.tbadk;

public class TbConfig {
    public static String SERVER_ADDRESS;
    public static String SERVER_ADDRESS_WEB_VIEW;
    public static final String COMMIT_GRAFFITI = "c/c/graffiti/commit";

    static {
        setServerAddress(System.getProperty("graffiti.server", "http://127.0.0.1:8080/"));
    }

    /** Sets the base address (ending in "/") of the server and of its web pages. */
    public static void setServerAddress(String base) {
        SERVER_ADDRESS = base;
        SERVER_ADDRESS_WEB_VIEW = base;
    }

    /** The host's current pager position; this stand-in has no pager. */
    public static String getPositionPagerId() {
        return null;
    }

    public static String getPositionPagerName() {
        return null;
    }
}
