/*
 * Holds one in-app product's price tier, type, id, title and description, all fixed at
 * construction, and renders it in two store export forms: a JSON object with Amazon keys, and a
 * Google Play CSV row whose seven fields line up with CSV_HEADER. The free check compares the tier
 * with "0", and its result decides what toString prints.
 */
package com.velrinor.general.model.entities.json;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchase
{
    /**
     * Seven columns, where locale, title and description share one column separated by semicolons,
     * to match the row built by toGooglePlayCsvRow.
     */
    public static final String CSV_HEADER = "Product ID,Published State,Purchase Type,Auto Translate,Locale; Title; Description,Auto Fill Prices,Price";
    public static final char CSV_DELIMITER = ',';
    private final String productId;
    private final String priceTier;
    private final String type;
    private final String title;
    private final String description;

    public String getPriceTier()
    {
        return priceTier;
    }

    public String getProductId()
    {
        return productId;
    }

    public boolean isFree()
    {
        // Exact text match: only the tier "0" counts as free, so "0.00" is treated as paid, and a
        // null tier throws NullPointerException.
        return priceTier.equals("0");
    }

    public InAppPurchase(String priceTier, String type, String productId, String title, String description)
    {
        this.priceTier = priceTier;
        this.type = type;
        this.productId = productId;
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString()
    {
        if (isFree())
        {
            return freeEditionToString();
        }else
        {
            return "Paid Edition: " + "Product id: " + productId + "| Title: " + title;
        }
    }

    public String freeEditionToString()
    {
        return "Free Edition";
    }

    /**
     * Returns this entity as JsonObject for Amazon format.
     *
     * @return This entity represented as a JSON Object , needed for amazon iap metadata.
     */

    public JSONObject toAmazonJsonObject() throws JSONException
    {
        final JSONObject jsonObject = new JSONObject();
        // Every item is exported as an entitlement, and the product id is not part of this object.
        jsonObject.put("itemType", "ENTITLEMENT");
        jsonObject.put("price", priceTier);
        jsonObject.put("title", title);
        jsonObject.put("description", description);
        return jsonObject;
    }

    /**
     * Returns this entity as comma delimited String for GooglePlay Format without headers.
     *
     * @return This entity represented as a comma delimited String.
     */
    public String toGooglePlayCsvRow()
    {
        // Fields are joined as they are, without quoting. For id "p1", title "A", description "B"
        // and tier "3" the row is p1,published,managed_by_android,false,en_US; A; B,false,nl; 3.
        String result = productId + CSV_DELIMITER +
                "published" + CSV_DELIMITER +
                "managed_by_android" + CSV_DELIMITER +
                "false" + CSV_DELIMITER +
                "en_US; " + title + "; " + description + CSV_DELIMITER +
                "false" + CSV_DELIMITER +
                "nl; " + priceTier;
        return result;
    }


}
