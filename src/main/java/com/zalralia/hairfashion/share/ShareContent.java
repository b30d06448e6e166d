/*
 * Mutable holder for a shared web page, with a title, a description, the page URL and the image
 * URL whose picture becomes the thumbnail. WeChat sharing reads all four fields, and each field is
 * null until it is set.
 */
package com.zalralia.hairfashion.share;

public class ShareContent {
    
    private String title;    
    private String description;    
    private String url;
    private String imageUrl;
    
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    
}
