/*
 * Stand-in for whynotimagecarousel's CarouselOnScrollListener (not served from Maven Central):
 * told of each scroll of the carousel, with the position in the data of the image now shown.
 */
package org.imaginativeworld.whynotimagecarousel.listener;

import androidx.recyclerview.widget.RecyclerView;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

public interface CarouselOnScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy, int position, CarouselItem carouselItem);
}
