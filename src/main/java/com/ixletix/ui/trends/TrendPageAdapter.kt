/*
 * Renders a list of trend modules in a RecyclerView, giving each module one of three layouts based
 * on its type: an HTML text block, a nested two-column product grid, or an image with an optional
 * tappable caption. getItemViewType returns the type's ordinal, onCreateViewHolder inflates the
 * matching holder for that ordinal, and onBindViewHolder casts the holder back using the same item
 * type. User actions are passed to the AdapterListener, which starts as the fragment given to the
 * constructor. List updates are diffed by TrendPageDiffCallback, which matches modules by id.
 */
package com.ixletix.ui.trends

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R
import com.ixletix.core.model.Product
import com.ixletix.core.model.TrendModuleType
import com.ixletix.core.model.TrendPageModule
import com.ixletix.core.util.Tracking
import com.ixletix.helper.AnimationUtils
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.UtilsKt
import com.ixletix.helper.UtilsKt.Companion.handleUrlClicks
import com.ixletix.helper.UtilsKt.Companion.removeAllUrlSpanUnderline
import com.ixletix.helper.UtilsKt.Companion.withClickableSpan
import com.ixletix.ui.productgrid.ProductViewHeaderAdapter
import com.squareup.picasso.Picasso

class TrendPageAdapter (private val trendPageFragment: TrendPageFragment) : ListAdapter<TrendPageModule, RecyclerView.ViewHolder>(TrendPageDiffCallback()) {

    /**
     * The fragment itself receives the clicks; TrendPageFragment implements AdapterListener.
     */
    private var clickListener: AdapterListener? = trendPageFragment

    /**
     * Receiver for the link, see-more, favorite and product-tap events raised from inside the
     * modules; the adapter itself does no navigation.
     */
    interface AdapterListener {
        fun onCaptionLinkClick(caption: String, captionLink: String)
        fun onSeeMoreClick(id: String)
        fun onTextLinkClick(url:String)
        /**
         * Raised from a query module's grid; productslist is that module's whole product list and
         * modulePosition is the module row's position in this adapter.
         */
        fun onProdFavorited(
            markFavoriteStatus:Boolean,
            favoritecount:Int,
            productslist:ArrayList<Product>?,
            modulePosition: Int
        )
        fun onItemClick(
            v: View?,
            position: Int,
            mClicked: Product,
            productslist:ArrayList<Product>?
        )
    }

     class TextModuleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title) as TextView
        val textView: TextView = itemView.findViewById(R.id.text) as TextView
    }

    class QueryModuleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    }

    class ImageModuleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val imageView: ImageView = itemView.findViewById(R.id.image) as ImageView
        val imageCaption: TextView = itemView.findViewById(R.id.imageCaption) as TextView

    }

    /**
     * viewType is the ordinal from getItemViewType; an ordinal other than the three known ones
     * still gets the text layout, and onBindViewHolder then leaves that holder unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textType = TrendModuleType.TEXT
        val queryType = TrendModuleType.QUERY
        val imageType = TrendModuleType.IMAGE
        // View types must be Ints, so ordinals are compared; both methods derive the number the
        // same way, so reordering the enum constants keeps them in step.
        return when(viewType) {
            textType.ordinal-> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.trend_text_module, parent, false)
                TextModuleViewHolder(view)
            }
            queryType.ordinal -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.trend_query_module, parent, false)
                QueryModuleViewHolder(view)
            }
            imageType.ordinal -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.trend_image_module, parent, false)
                ImageModuleViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.trend_text_module, parent, false)
                TextModuleViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val trendPage = getItem(position)
        return trendPage.type.ordinal
    }

    /**
     * The casts in each branch hold because the holder was created from the same item's type
     * ordinal.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val trendPage = getItem(position)
        when (trendPage.type) {
            TrendModuleType.TEXT -> {
                val textViewHolder = holder as TextModuleViewHolder
                // Both visibility states are set explicitly because a recycled holder may still
                // carry the state left by a previous module.
                if (trendPage.title.isNullOrEmpty()) textViewHolder.title.visibility = View.GONE
                else {
                    textViewHolder.title.visibility = View.VISIBLE
                    textViewHolder.title.text = trendPage.title
                }
                if (trendPage.text.isNullOrEmpty()) textViewHolder.textView.visibility = View.GONE
                else {
                    textViewHolder.textView.visibility = View.VISIBLE
                    // The text is parsed as HTML so anchors become URL spans; LinkMovementMethod
                    // makes them react to taps, and handleUrlClicks passes the tapped value to
                    // onTextLinkClick.
                    textViewHolder.textView.text = Html.fromHtml(trendPage.text, Html.FROM_HTML_MODE_LEGACY)
                    textViewHolder.textView.movementMethod =  LinkMovementMethod.getInstance()
                  textViewHolder.textView.handleUrlClicks {
                      click->
                      clickListener?.onTextLinkClick(click)
                  }
                }
            }
            TrendModuleType.QUERY -> {
                val queryViewHolder = holder as QueryModuleViewHolder


                // The nested grid is built only when products exist. Otherwise the holder's grid
                // is emptied.
                if (!trendPage.products.isNullOrEmpty()) {

                    // Each product object in the module's list is tagged in place, so the tag
                    // stays on the shared model and is set again on every bind.
                    val  productlist=trendPage.products
                    val  productAdapter = productlist?.let {
                        it.forEach {
                            it.context = "queryTrend"
                        }

                        // A new product adapter is built on every bind, so the listeners below
                        // close over this bind's module and holder.
                        ProductViewHeaderAdapter(
                            queryViewHolder.recyclerView.context, null, productlist)
                    }
                    // Only onProductFavorited does any work. It reads bindingAdapterPosition when
                    // the favorite event fires, not when the row is bound, so the position
                    // reflects later moves and is RecyclerView.NO_POSITION if the row is no longer
                    // bound.
                    productAdapter?.setProductFavoriteListener(object : CallbackInterface {
                        override fun setActionBarTitle(title: String?) {}

                        override fun setActionBarSubTitle(count: Int) {}

                        override fun setActionBarSubTitle(subTitle: String?) {}

                        override fun onBackPressedCall() {}

                        override fun setProductZoomImage(
                            imageURL: String?,
                            mSendImage: ImageView?
                        ) {
                        }

                        override fun toggleActionBarProgressBar(mCheck: Boolean) {
                        }

                        override fun switchtoFragment(
                            index: Int,
                            category: Boolean,
                            id: Int,
                            animate: Boolean
                        ) {
                        }

                        override fun onLocationChanged(position: Int) {}

                        override fun onImageAvailable(mCapturedImageURI: Uri?) {}

                        override fun switchFragment(
                            fragment: Fragment,
                            addtoBackStack: Boolean,
                            fragmentID: Int,
                            animate: Boolean
                        ) {
                        }

                        override fun changeVisibilityofProgressBar(mCheck: Boolean) {}
                        override fun onProductFavorited(markFavoriteStatus: Boolean, favoritecount: Int) {
                            clickListener?.onProdFavorited(
                                markFavoriteStatus,
                                favoritecount,
                                trendPage.products,
                                queryViewHolder.bindingAdapterPosition
                            )

                        }

                        override fun switchtoFragment(
                            index: Int,
                            category: Boolean,
                            id: Int,
                            animate: Boolean,
                            imgArray: Bundle?
                        ) {
                        }

                        override fun onDialogButtonClicked(which: Int, withWhom: Int) {}
                        override fun resetViewPagerwithNewProducts(position: Int, productList: java.util.ArrayList<Product?>?) {
                        }
                    })

                    // A product tap is forwarded together with the module's full list; ad taps are
                    // ignored.
                    productAdapter?.setOnClickListner(object : ProductViewHeaderAdapter.ClickListener{
                        override fun itemClick(v: View?, position: Int, mClicked: Product) {
                            clickListener?.onItemClick(v, position, mClicked,trendPage.products)
                        }

                        override fun adClick(position: Int, mClicked: Product) {
                        }
                    })

                    // Only null is tested here, so an empty title still adds a header row and an
                    // empty url still adds a footer.
                    val hasTitle  = (trendPage.title != null)
                    val hasFooter = trendPage.url != null
                    val headerAdapter = trendPage.title?.let {
                        TrendPageHeaderAdapter(it)
                    }
                    val footerAdapter = trendPage.url?.let {
                        TrendQueryFooterAdapter(it, object: TrendQueryFooterAdapter.AdapterListener {
                            override fun onSeeMoreClick(browseUrl: String) {
                                clickListener?.onSeeMoreClick(browseUrl)
                            }
                        })
                    }

                    // Order matters: ConcatAdapter shows header, products and footer as one list.
                    // For example, with a title, 5 products and a url there are 7 rows: header at
                    // 0, products at 1 to 5 and the footer at 6.
                    var adapters = arrayListOf<RecyclerView.Adapter<*>>()
                    if (hasTitle && headerAdapter != null)adapters.add(headerAdapter)
                    if (productAdapter != null)adapters.add(productAdapter)
                    if (hasFooter && footerAdapter != null)adapters.add(footerAdapter)
                    val concatAdapter = ConcatAdapter(adapters)
                    //Setting Gridlayout
                    val gridLayoutManager =
                            GridLayoutManager(queryViewHolder.recyclerView.context, 2, GridLayoutManager.VERTICAL, false)
                    // The header and footer span both columns. For the 7-row example, positions 0
                    // and 6 get span 2 and the rest get span 1. With only a footer, position 0 is
                    // a product and gets span 1. Without a title or url, the default lookup keeps
                    // every cell at one column.
                    if (hasTitle || hasFooter) {
                        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                return if ((hasFooter && position == gridLayoutManager.itemCount - 1) || (hasTitle && position == 0)) {
                                    2
                                } else {
                                    1
                                }
                            }
                        }
                    }
                    // The adapter is replaced on each bind, so the nested grid always shows the
                    // current module's products.
                    queryViewHolder.recyclerView.adapter = concatAdapter
                    queryViewHolder.recyclerView.itemAnimator = DefaultItemAnimator()
                    queryViewHolder.recyclerView.layoutManager = gridLayoutManager
                } else queryViewHolder.recyclerView.adapter = null
            }
            TrendModuleType.IMAGE -> {
                // A null or empty URL cancels any pending load and shows the placeholder directly.
                val imageUrlLength = trendPage.imageUrl?.length ?: 0
                if (trendPage.imageUrl.isNullOrEmpty() || imageUrlLength <= 0) {
                    // Cancelling stops an earlier load started for this recycled ImageView from
                    // replacing the placeholder when it finishes.
                    Picasso.with(holder.itemView.context).cancelRequest((holder as ImageModuleViewHolder).imageView)
                    holder.imageView.setImageResource(R.drawable.ic_placeholder_light)
                } else {
                    Picasso.with((holder as ImageModuleViewHolder).imageView.context)
                        .load(trendPage.imageUrl)
                        .placeholder(R.drawable.ic_placeholder_light)
                        .into(holder.imageView)
                }

                // Tapping the image only logs an Interaction event that carries the link; no
                // AdapterListener method is called.
                trendPage.link?.let { link ->
                    holder.imageView.setOnClickListener {
                        val details = HashMap<String,String>()
                        details["type"] = "imageTrendTap"
                        details["mobileApp.link"] = link
                        Tracking.logUserEvent("Interaction",details)

                    }
                }

                // The caption is hidden first, so a recycled holder does not keep showing a
                // previous module's caption.
                holder.imageCaption.visibility = View.GONE
                val trendModuleCaption = trendPage.caption
                if (!trendModuleCaption.isNullOrEmpty()) {
                    holder.imageCaption.visibility = View.VISIBLE
                    // Without a link the caption is plain text. With a link, the whole caption
                    // text is made clickable and a tap reports both the caption and its link.
                    if (trendPage.captionLink.isNullOrEmpty()) {
                        holder.imageCaption.text = trendPage.caption
                    } else {
                        val spannableCaption: SpannableStringBuilder = SpannableStringBuilder(trendModuleCaption)
                        spannableCaption.withClickableSpan(trendModuleCaption, {
                            clickListener?.onCaptionLinkClick(trendModuleCaption, trendPage.captionLink!!)
                        })
                        // The builder is copied into a SpannableString, the underline helper is
                        // applied to that copy, and the copy is what gets displayed.
                        val builderSpannable: Spannable = SpannableString.valueOf(spannableCaption)
                        builderSpannable.removeAllUrlSpanUnderline()
                        holder.imageCaption.text = builderSpannable
                        holder.imageCaption.movementMethod = LinkMovementMethod.getInstance()

                    }
                }
                // The module title doubles as the image's accessibility description, but only when
                // it is non-empty.
                if (!trendPage.title.isNullOrEmpty()) {
                    holder.imageView.contentDescription = trendPage.title
                }

            }
            else -> {
            }
        }
    }

    /**
     * Passes the drawable on only when it is an AnimatedVectorDrawable; any other drawable reaches
     * AnimationUtils as null.
     */
    private fun updateProgressBar(
        mCheck: Boolean,
        mProgressBarLayout: FrameLayout,
        progressDrawable: Drawable
    ) {
        val drawable = if (progressDrawable is AnimatedVectorDrawable) progressDrawable else null
        AnimationUtils.updateProgressBarVisibility(
            mCheck,
            mProgressBarLayout,
            drawable
        )
    }



    /**
     * A module with the same id but a changed field, such as a new title, counts as the same item
     * with new contents, so it is rebound in place rather than removed and inserted.
     */
    class TrendPageDiffCallback : DiffUtil.ItemCallback<TrendPageModule>() {

        override fun areItemsTheSame(oldItem: TrendPageModule, newItem: TrendPageModule): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: TrendPageModule,
            newItem: TrendPageModule
        ): Boolean {
            // Contents are compared with the model's equals.
            return oldItem == newItem
        }
    }
}
