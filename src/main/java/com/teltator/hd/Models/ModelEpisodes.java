/*
 * Holds one episode's series title, id, number, title, season and icon as strings, with its
 * enlaces kept as raw JSON.
 */
package com.teltator.hd.Models;

import com.google.gson.JsonArray;

public class ModelEpisodes {
    public String serieTitle, episodeId, episodeNumber, episodeTitle, episodeSeason, episodeIcon;
    /**
     * Kept as Gson's JsonArray, so readers must parse its elements themselves.
     */
    public JsonArray enlaces;

    public ModelEpisodes(String serieTitle, String episodeId, String episodeNumber, String episodeTitle, String episodeSeason, String episodeIcon, JsonArray enlaces) {
        this.serieTitle = serieTitle;
        this.episodeId = episodeId;
        this.episodeNumber = episodeNumber;
        this.episodeTitle = episodeTitle;
        this.episodeSeason = episodeSeason;
        this.episodeIcon = episodeIcon;
        this.enlaces = enlaces;
    }
}
