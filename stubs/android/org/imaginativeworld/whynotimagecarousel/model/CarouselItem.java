/*
 * Stand-in for whynotimagecarousel's CarouselItem (the library is not served from Maven Central):
 * one image of the carousel, by URL.
 */
package org.imaginativeworld.whynotimagecarousel.model;

public class CarouselItem {
    private final String imageUrl;

    public CarouselItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
