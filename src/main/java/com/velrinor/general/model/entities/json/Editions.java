/*
 * Holds the editions parsed from a JSON array and answers lookups and purchase queries over them.
 * Parsing mirrors the other list types: string to JSONArray to Edition.fromJson per element,
 * returning null if any element fails. Paid and free are split on InAppPurchase.isFree, and the
 * paid subset feeds the bought-editions filter, the store product JSON and the purchase CSV
 * export. Diffing relies on Edition.equals, so it compares by id only.
 */
package com.velrinor.general.model.entities.json;

import android.app.Activity;
import android.content.Context;

import com.velrinor.general.model.iap.AmazonIapStrategy;
import com.velrinor.general.util.ScreenUtils;
import com.velrinor.general.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Editions {
    private final List<Edition> editions;

    private Editions(List<Edition> editions) {
        this.editions = editions;
    }

    /**
     * Returns a collection over a fresh empty list, so lookups return null and the list queries
     * return empty lists.
     */
    public static Editions createEmptyEditons() {
        return new Editions(new ArrayList<Edition>());
    }

    /**
     * From a list of outdated Editions ("oldEditions") extracts as a list the editions that must be
     * deleted from the phone memory
     */
    public static List<Edition> findEditionsReadyToDelete(Editions oldEditions,
            Editions newEditions) {
        List<Edition> editionsToDelete = new ArrayList<>();
        // Since Edition.equals compares ids, an old edition is left out of the result whenever the
        // new list holds any edition with the same id, even if its other fields changed.
        for (Edition oldEdition : oldEditions.getEditions()) {
            if (!newEditions.getEditions().contains(oldEdition)) {
                editionsToDelete.add(oldEdition);
            }
        }
        return editionsToDelete;
    }

    public static Editions fromJson(String jsonString) {
        Editions toReturn = null;

        try {
            JSONArray json = new JSONArray(jsonString);
            toReturn = fromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    public static Editions fromJson(JSONArray json) {
        Editions toReturn = null;

        try {
            List<Edition> editions = new ArrayList<>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject jObj = json.getJSONObject(i);
                editions.add(Edition.fromJson(jObj));
            }

            toReturn = new Editions(editions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Linear scan by id; returns null when editionId matches no edition.
     */
    public Edition findEdition(String editionId) {
        Edition toReturn = null;

        for (Edition edition : editions) {
            if (edition.getId().equals(editionId)) {
                toReturn = edition;
                break;
            }
        }

        return toReturn;
    }

    /**
     * Compares against each edition's InAppPurchase product id; the first match wins, and null is
     * returned if none matches.
     */
    public Edition findEditionWithProductId(String productId) {
        Edition toReturn = null;

        for (Edition edi : editions) {
            if (edi.getInAppPurchase().getProductId().equals(productId)) {
                toReturn = edi;
                break;
            }
        }

        return toReturn;
    }

    /**
     * Keeps the order of editionIds, skips ids with no edition, and lists an edition twice if its
     * id is repeated.
     */
    public List<Edition> findEditions(ArrayList<String> editionIds) {
        List<Edition> foundEditions = new ArrayList<>();

        for (String editionId : editionIds) {
            Edition edition = findEdition(editionId);
            if (edition != null) {
                foundEditions.add(edition);
            }
        }

        return foundEditions;
    }

    /**
     * Converte as compras {@link InAppPurchase} das edicoes pagas em um formato que atenda ao
     * Amazon API de compras.
     */
    public String getAmazonInAppPurchaseJson(Context ctx) {
        JSONObject inAppPurchaseArr = new JSONObject();

        // Keys come from AmazonIapStrategy.getAmazonProductId; if two paid editions map to the
        // same key, JSONObject.put keeps the later value. A JSONException skips only that edition.
        for (Edition ed : getPaidEditions()) {
            InAppPurchase ip = ed.getInAppPurchase();

            try {
                inAppPurchaseArr.put(AmazonIapStrategy.getAmazonProductId(ctx, ip.getProductId()),
                        ip.toAmazonJsonObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return inAppPurchaseArr.toString();
    }

    public List<Edition> getBoughtEditions(List<String> boughtProductIds) {
        List<Edition> boughtEditions = new ArrayList<>();

        // Only paid editions are checked, so a free edition is never returned even if its product
        // id is in boughtProductIds.
        for (Edition edition : getPaidEditions()) {
            String editionProductId = edition.getInAppPurchase().getProductId();

            if (boughtProductIds.contains(editionProductId)) {
                boughtEditions.add(edition);
            }
        }

        return boughtEditions;
    }

    public List<Edition> getEditions() {
        return editions;
    }

    public List<Edition> getEditionsByResolution(Activity activity) {
        activity.getWindowManager().getDefaultDisplay();

        List<Edition> editionsToReturn = new ArrayList<>();

        for (Edition edition : editions) {
            // Tablets keep editions whose resolution is exactly 1024x768 and other devices exactly
            // 320x568; the int width and height are widened to double for these comparisons, and
            // any other resolution is dropped.
            if (ScreenUtils.isTablet(activity.getApplicationContext())) {
                if (edition.getWidth() == 1024.0
                        && edition.getHeight() == 768.0) {
                    editionsToReturn.add(edition);
                }
            } else {
                if (edition.getWidth() == 320.0 &&
                        edition.getHeight() == 568.0) {
                    editionsToReturn.add(edition);
                }
            }
        }
        return editionsToReturn;
    }

    public List<Edition> getFreeEditions() {
        List<Edition> freeEditions = new ArrayList<>();

        for (Edition edition : editions) {
            if (edition.isFree()) {
                freeEditions.add(edition);
            }
        }

        return freeEditions;
    }

    public String getInAppPurchaseCsv() {
        StringBuilder sb = new StringBuilder();
        // The header names the CSV columns; each following line is one paid edition's row from
        // toGooglePlayCsvRow, ending with a newline.
        sb.append(
                "Product ID,Published State,Purchase Type,Auto Translate,Locale; Title; Description,Auto Fill Prices,Price");
        sb.append('\n');
        for (Edition edition : getPaidEditions()) {
            InAppPurchase purchase = edition.getInAppPurchase();
            sb.append(purchase.toGooglePlayCsvRow());
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Applies the same filter as getPaidEditions but returns the InAppPurchase objects, in list
     * order.
     */
    public List<InAppPurchase> getInAppPurchases() {
        List<InAppPurchase> productIds = new ArrayList<>();

        for (Edition edition : editions) {
            if (!edition.isFree()) {
                productIds.add(edition.getInAppPurchase());
            }
        }

        return productIds;
    }

    public List<Edition> getPaidEditions() {
        List<Edition> paidEditions = new ArrayList<>();

        for (Edition edition : editions) {
            if (!edition.isFree()) {
                paidEditions.add(edition);
            }
        }

        return paidEditions;
    }

    /**
     * Drops purchases whose product id is empty or null, so the result can be shorter than
     * getInAppPurchases.
     */
    public List<String> getProductIds() {
        List<InAppPurchase> inApps = getInAppPurchases();
        List<String> productIds = new ArrayList<>();

        for (InAppPurchase app : inApps) {
            if (!StringHelper.isEmptyOrNull(app.getProductId())) {
                productIds.add(app.getProductId());
            }
        }

        return productIds;
    }

    /**
     * True when at least one edition is not free, whether or not its product id is set.
     */
    public boolean isAppWithPaidEditions() {
        return !getInAppPurchases().isEmpty();
    }
}
