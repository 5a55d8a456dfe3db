package com.teltator.hd.Models;

/**
 * One post as the lists show it: title, post id, post type ("movie" or "serie") and image url.
 */
public class SliderModel {
    public String title, pid, post_type, imagen;

    public SliderModel(String title, String pid, String post_type, String imagen) {
        this.title = title;
        this.pid = pid;
        this.post_type = post_type;
        this.imagen = imagen;
    }
}
