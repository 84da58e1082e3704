// Stand-in for Google Play Billing's ProductDetails (a billing service; the library is served
// only from Google's own repository): what the store tells about one product.
package com.android.billingclient.api;

public final class ProductDetails {

    private final String mProductId;
    private final String mProductType;
    private final String mTitle;

    ProductDetails(String productId, String productType, String title) {
        mProductId = productId;
        mProductType = productType;
        mTitle = title;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + mProductId + "', productType='" + mProductType + "', title='" + mTitle + "'}";
    }
}
