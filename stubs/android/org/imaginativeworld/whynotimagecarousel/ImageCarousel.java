/*
 * Stand-in for whynotimagecarousel's ImageCarousel (not served from Maven Central): a horizontal
 * RecyclerView paging one image at a time, loaded with Picasso. It can wrap around endlessly,
 * advance by itself every few seconds while its lifecycle is resumed, and drive a CircleIndicator2.
 */
package org.imaginativeworld.whynotimagecarousel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.listener.CarouselOnScrollListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator2;

/**
 * Shares one data list between the view and its inner adapter: setData refills it and resets the
 * scroll, the adapter maps each position to an image by modulo, and the scroll listener reports
 * the data index and moves the indicator once scrolling stops. The autoplay step reposts itself on
 * the main-thread handler. restartAutoPlay removes any queued step before posting a new one, and
 * posts only while autoplay is on, the lifecycle is not paused and there are at least two images.
 */
public class ImageCarousel extends FrameLayout implements LifecycleEventObserver {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CarouselItem> data = new ArrayList<>();

    private CircleIndicator2 indicator;
    private CarouselListener carouselListener;
    private CarouselOnScrollListener onScrollListener;
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    private boolean autoPlay;
    private long autoPlayDelay = 3000;
    private boolean showIndicator = true;
    private boolean infiniteCarousel;
    private boolean resumed = true;

    private final Runnable autoPlayStep = new Runnable() {
        @Override
        public void run() {
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 1) {
                int next = currentPosition() + 1;
                // With three images in a plain carousel, a step from position 2 goes back to 0; in
                // an endless one the count is Integer.MAX_VALUE, so the step goes on to the next
                // position.
                recyclerView.smoothScrollToPosition(next < count ? next : 0);
            }
            handler.postDelayed(this, autoPlayDelay);
        }
    };

    public ImageCarousel(Context context) {
        this(context, null);
    }

    public ImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ImageAdapter());
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                int position = dataPosition(currentPosition());
                if (onScrollListener != null && position >= 0) {
                    onScrollListener.onScrolled(rv, dx, dy, position, data.get(position));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                int position = dataPosition(currentPosition());
                if (newState == RecyclerView.SCROLL_STATE_IDLE && indicator != null && showIndicator && position >= 0) {
                    indicator.animatePageSelected(position);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Runs autoplay only while the lifecycle is resumed. */
    public void registerLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            resumed = true;
            restartAutoPlay();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            resumed = false;
            handler.removeCallbacks(autoPlayStep);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }

    public void setIndicator(CircleIndicator2 indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void setData(List<CarouselItem> items) {
        data.clear();
        data.addAll(items);
        recyclerView.getAdapter().notifyDataSetChanged();
        // An endless carousel starts mid-way, on a position showing the first image.
        int start = 0;
        if (infiniteCarousel && data.size() > 1) {
            // With four images, Integer.MAX_VALUE / 2 is 1073741823, which leaves 3 after division
            // by 4, so the start is 1073741820, and 1073741820 % 4 is 0.
            start = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % data.size();
        }
        layoutManager.scrollToPosition(start);
        updateIndicator();
        restartAutoPlay();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartAutoPlay();
    }

    public void setAutoPlayDelay(int autoPlayDelay) {
        this.autoPlayDelay = autoPlayDelay;
        restartAutoPlay();
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        updateIndicator();
    }

    public void setInfiniteCarousel(boolean infiniteCarousel) {
        this.infiniteCarousel = infiniteCarousel;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setCarouselListener(CarouselListener carouselListener) {
        this.carouselListener = carouselListener;
    }

    public void setOnScrollListener(CarouselOnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoPlayStep);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        handler.removeCallbacks(autoPlayStep);
        if (autoPlay && resumed && data.size() > 1) {
            handler.postDelayed(autoPlayStep, autoPlayDelay);
        }
    }

    private void updateIndicator() {
        if (indicator == null) {
            return;
        }
        indicator.setVisibility(showIndicator ? VISIBLE : GONE);
        if (showIndicator) {
            indicator.createIndicators(data.size(), Math.max(0, dataPosition(currentPosition())));
        }
    }

    private int currentPosition() {
        View snapView = snapHelper.findSnapView(layoutManager);
        return snapView != null ? layoutManager.getPosition(snapView) : layoutManager.findFirstVisibleItemPosition();
    }

    /** The data index an adapter position shows, or -1 for none. */
    private int dataPosition(int adapterPosition) {
        if (data.isEmpty() || adapterPosition < 0) {
            return -1;
        }
        return adapterPosition % data.size();
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return infiniteCarousel && data.size() > 1 ? Integer.MAX_VALUE : data.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            int dataPosition = dataPosition(position);
            CarouselItem item = data.get(dataPosition);
            imageView.setScaleType(imageScaleType);
            String url = item.getImageUrl();
            Picasso.with(imageView.getContext()).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
            imageView.setOnClickListener(v -> {
                if (carouselListener != null) {
                    carouselListener.onClick(dataPosition, item);
                }
            });
        }
    }
}
