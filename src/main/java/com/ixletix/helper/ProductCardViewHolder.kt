/*
 * Holds the views of one product card cell, looked up once by id when the holder is built, so
 * binding code can reuse them without repeated searches.
 */
package com.ixletix.helper

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.widget.FractionTranslateRelativeLayout

class ProductCardViewHolder(target: Any?, itemView: View) : RecyclerView.ViewHolder(itemView) {
    var productImage: ImageView = itemView.findViewById(R.id.productImage)
    var productName: TextView = itemView.findViewById(R.id.productName)
    var priceLabel: TextView = itemView.findViewById(R.id.priceLabel)
    var productActions: ImageView = itemView.findViewById(R.id.productActions)
    var cardView: CardView = itemView.findViewById(R.id.card_view)
    var favoriteHeart: ImageView = itemView.findViewById(R.id.favoriteHeart)
    var cashbackLabel: TextView = itemView.findViewById(R.id.cashbackLabel)
    /**
     * The nullable fields allow layouts that lack these views. The non-null fields above throw
     * NullPointerException on construction if their id is missing from itemView.
     */
    var sponsoredLabel: TextView? = itemView.findViewById(R.id.sponsoredLabel)
    var adImage: ImageView? = itemView.findViewById(R.id.adImage)
    var cellHolder: FrameLayout? = itemView.findViewById(R.id.cell_holder)
    var productCardLayout: FractionTranslateRelativeLayout? = itemView.findViewById(R.id.productCardLayout)
}
