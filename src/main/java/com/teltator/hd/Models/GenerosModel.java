/*
 * Holds one genre's name, term_id, description and count in public fields filled by the
 * constructor.
 */
package com.teltator.hd.Models;

public class GenerosModel {
    public String name, term_id, description;
    public int count;

    public GenerosModel(String name, String term_id, int count, String description) {
        this.name = name;
        this.term_id = term_id;
        this.count = count;
        this.description = description;
    }
}
