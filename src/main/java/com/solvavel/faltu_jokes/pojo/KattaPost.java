/*
 * Carries a push's post to KattaFullPostActivity as JSON: setters fill it, Gson writes its fields
 * by name, and the screen reads back only the text.
 */
package com.solvavel.faltu_jokes.pojo;

/**
 * A post, as a push carries it and KattaFullPostActivity shows it.
 */
public class KattaPost {

    /**
     * Gson writes fields in this declared order, which the messaging test's expected JSON relies
     * on.
     */
    private String postId;
    private String text;
    private String main_cat;
    private String image;
    /**
     * A long, so Gson writes 1500000000000 unquoted.
     */
    private long timestamp;
    private String image_name;
    private String video_link;
    private String image_caption;

    public String getText() {
        return text;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMain_cat(String main_cat) {
        this.main_cat = main_cat;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public void setImage_caption(String image_caption) {
        this.image_caption = image_caption;
    }
}
