/*
 * Holds one stream server's name, URL, quality and language as public strings set by the
 * constructor.
 */
package com.teltator.hd.Models;

public class ModelStreamServers {
    public String serverName, serverUrl, serverQuality, serverLang;

    public ModelStreamServers(String serverName, String serverUrl, String serverQuality, String serverLang) {
        this.serverName = serverName;
        this.serverUrl = serverUrl;
        this.serverQuality = serverQuality;
        this.serverLang = serverLang;
    }
}
