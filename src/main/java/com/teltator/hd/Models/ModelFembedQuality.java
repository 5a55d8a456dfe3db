/*
 * Pairs a fembedFile with its fembedLabel, both set by the constructor.
 */
package com.teltator.hd.Models;

public class ModelFembedQuality {
    public String fembedFile, fembedLabel;

    public ModelFembedQuality(String fembedFile, String fembedLabel) {
        this.fembedFile = fembedFile;
        this.fembedLabel = fembedLabel;
    }
}
