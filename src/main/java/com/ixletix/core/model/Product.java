/*
 * Models a catalogue product as parsed from the shop API, and carries state the app sets on it
 * afterwards: favorite ids, sale alert, grid position, sponsorship and ad-cell content. Display
 * helpers derive the sale state, shortened price labels and a name with its brand or retailer
 * prefix removed, and toString joins them. Equality and hashing use the numeric id alone.
 * Parcelling writes the JSON form and then the ad redirect Uri, and the CREATOR reads them back in
 * that order.
 */
package com.ixletix.core.model;

import android.net.Uri;
import android.os.Parcel;

import com.ixletix.core.util.CustomArrayList;
import com.ixletix.core.util.GSONHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the catalogue as the shop API sends it, plus the state the app keeps on it
 * (favorite, sale alert, grid position, sponsored and ad cells). A notification may point at one.
 */
public class Product extends ModelObject {

    /**
     * Declared explicitly, so Java deserialization does not reject stored data when the computed
     * class fingerprint would change; field changes must still stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The only field equals and hashCode read; products that arrive without an id all keep 0 and
     * therefore compare equal.
     */
    private long id;
    private String name;
    private String description;
    /**
     * The numeric prices drive isProductonSale; the label strings below are what the display
     * helpers return.
     */
    private double price;
    private double salePrice;
    private String priceLabel;
    private String salePriceLabel;
    private boolean inStock;
    private Brand brand;
    private Retailer retailer;
    private List<Category> categories;
    private Image image;
    private List<Image> alternateImages;
    private ArrayList<ProductColor> colors;
    private CustomArrayList<ProductSize> sizes;
    private String clickUrl;
    private String pageUrl;
    private CashBack cashBack;
    private PromotionalDeal promotionalDeal;
    private boolean hasFavorite;
    private int favoriteCount;

    /**
     * Each field from here on has a setter; favorited is kept apart from hasFavorite above, so the
     * two can differ.
     */
    private boolean favorited;
    private String favoriteId;
    private String favoriteListId;
    private String favoriteImageId;
    private boolean inSaleAlert;
    private String alertID;
    private String context;
    private String categoryId;
    private int shopIndex;
    private int shopNumber;
    private boolean sponsored;
    private String sponsoredRetailerId;
    private String sponsoredAdName;
    private boolean adCell;
    private String adTitle;
    private String adImageUrl;
    /**
     * transient keeps the Uri out of Java serialization, so it is null after a Serializable round
     * trip; the parcel path carries it separately.
     */
    private transient Uri adRedirectUrl;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getSalePriceLabel() {
        return salePriceLabel;
    }

    public boolean isInStock() {
        return inStock;
    }

    public Brand getBrand() {
        return brand;
    }

    public Retailer getRetailer() {
        return retailer;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Image getImage() {
        return image;
    }

    public List<Image> getAlternateImages() {
        return alternateImages;
    }

    public ArrayList<ProductColor> getColors() {
        return colors;
    }

    public CustomArrayList<ProductSize> getSizes() {
        return sizes;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public CashBack getCashBack() {
        return cashBack;
    }

    public PromotionalDeal getPromotionalDeal() {
        return promotionalDeal;
    }

    /**
     * Whether the server has the product among the user's favorites.
     */
    public boolean getHasFavorite() {
        return hasFavorite;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    /**
     * On sale when a sale price below the regular price is set.
     */
    public boolean isProductonSale() {
        // Price 98 with salePrice 70 gives true; salePrice 0 or salePrice equal to 98 gives false.
        return salePrice > 0 && salePrice < price;
    }

    public String displayRegularPrice() {
        return priceLabel;
    }

    public String displaySalePrice() {
        return salePriceLabel;
    }

    /**
     * The regular price label without zero cents, e.g. "$98.00" gives "$98".
     */
    public String displayShortRegularPrice() {
        return shortLabel(priceLabel);
    }

    public String displayShortSalePrice() {
        return shortLabel(salePriceLabel);
    }

    private static String shortLabel(String label) {
        // Removes every ".00" or ",00" not followed by another digit: "$98.00" gives "$98",
        // "$10.00 - $20.00" gives "$10 - $20", "$1,000.00" gives "$1,000" because the ",00" there
        // is followed by "0", and "$98.50" stays as is.
        return label == null ? null : label.replaceAll("[.,]00(?!\\d)", "");
    }

    /**
     * The brand's name, or the retailer's when there is no brand name.
     */
    public String getBrandOrRetailerName() {
        // The brand name is used only when non-null and non-empty; otherwise the retailer's name
        // is returned as it is, and null when there is no retailer.
        if (brand != null && brand.getName() != null && !brand.getName().isEmpty()) {
            return brand.getName();
        }
        return retailer != null ? retailer.getName() : null;
    }

    /**
     * The name without a leading brand or retailer name, which is shown beside it:
     * "Acme Red Dress" by Acme gives "Red Dress".
     */
    public String getFormattedProductName() {
        String owner = getBrandOrRetailerName();
        // With ignoreCase true the first owner.length() characters are compared
        // case-insensitively, so "ACME Red Dress" by Acme also gives "Red Dress"; a name shorter
        // than the owner fails the check, and trim drops the space left after the prefix.
        if (name != null && owner != null && !owner.isEmpty()
                && name.regionMatches(true, 0, owner, 0, owner.length())) {
            return name.substring(owner.length()).trim();
        }
        return name;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteListId() {
        return favoriteListId;
    }

    public void setFavoriteListId(String favoriteListId) {
        this.favoriteListId = favoriteListId;
    }

    public String getFavoriteImageId() {
        return favoriteImageId;
    }

    public void setFavoriteImageId(String favoriteImageId) {
        this.favoriteImageId = favoriteImageId;
    }

    public boolean isInSaleAlert() {
        return inSaleAlert;
    }

    public void setInSaleAlert(boolean inSaleAlert) {
        this.inSaleAlert = inSaleAlert;
    }

    public String getAlertID() {
        return alertID;
    }

    public void setAlertID(String alertID) {
        this.alertID = alertID;
    }

    /**
     * Where the product was found (e.g. "search"), for tracking.
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getShopIndex() {
        return shopIndex;
    }

    public void setShopIndex(int shopIndex) {
        this.shopIndex = shopIndex;
    }

    public int getShopNumber() {
        return shopNumber;
    }

    public void setShopNumber(int shopNumber) {
        this.shopNumber = shopNumber;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public String getSponsoredRetailerId() {
        return sponsoredRetailerId;
    }

    public void setSponsoredRetailerId(String sponsoredRetailerId) {
        this.sponsoredRetailerId = sponsoredRetailerId;
    }

    public String getSponsoredAdName() {
        return sponsoredAdName;
    }

    public void setSponsoredAdName(String sponsoredAdName) {
        this.sponsoredAdName = sponsoredAdName;
    }

    /**
     * A product cell ad shown in the grid rather than a product.
     */
    public boolean isAdCell() {
        return adCell;
    }

    public void setAdCell(boolean adCell) {
        this.adCell = adCell;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public Uri getAdRedirectUrl() {
        return adRedirectUrl;
    }

    public void setAdRedirectUrl(Uri adRedirectUrl) {
        this.adRedirectUrl = adRedirectUrl;
    }

    /**
     * Products are the same when their ids are.
     */
    @Override
    public boolean equals(Object other) {
        // Compares ids only, so a copy with different favorite or ad state equals the original,
        // and any Product subclass with the same id counts as equal too.
        return other instanceof Product && ((Product) other).id == id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode xors the high and low 32 bits of the id, keeping it consistent with equals
        // on id.
        return Long.hashCode(id);
    }

    /**
     * The product as its detail page names it: brand (or retailer) and name.
     */
    @Override
    public String toString() {
        // Brand Acme with name "Acme Red Dress" formats to "Red Dress" and joins back to "Acme Red
        // Dress"; with no brand or retailer name only the formatted name is returned.
        String owner = getBrandOrRetailerName();
        return owner == null || owner.isEmpty() ? getFormattedProductName() : owner + " " + getFormattedProductName();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            // The order mirrors writeToParcel, with the JSON string first and then the Uri; a null
            // Uri written by writeParcelable reads back as null.
            Product product = GSONHelper.getInstance().fromJson(in.readString(), Product.class);
            product.adRedirectUrl = in.readParcelable(Uri.class.getClassLoader());
            return product;
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcels the JSON form, then the ad link, which JSON leaves out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSONHelper.getInstance().toJson(this));
        dest.writeParcelable(adRedirectUrl, flags);
    }
}
