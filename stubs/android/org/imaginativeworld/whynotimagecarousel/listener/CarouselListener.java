/*
 * Stand-in for whynotimagecarousel's CarouselListener (not served from Maven Central): told of a
 * tap on an image, with its position in the data.
 */
package org.imaginativeworld.whynotimagecarousel.listener;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public interface CarouselListener {
    void onClick(int position, CarouselItem carouselItem);
}
