/*
 * Body for MiddlewareInterface.upImageProduct: the image travels as a string next to a type string
 * in one JSON object.
 */
package com.project.posandroid.data.rest.entity.raw;

public class ImageRaw {
    private String image;
    private String type;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
