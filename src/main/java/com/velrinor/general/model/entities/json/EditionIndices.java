/*
 * Holds the ordered page list of an edition plus a list of bookmarked page numbers. Pages come
 * from a JSON array via EditionIndex.fromJson, while bookmarks are read from the default
 * SharedPreferences as a comma-separated string under one fixed key, so every instance built with
 * a Context sees the same bookmark set. Bookmark edits stay in memory until saveBookmarks(Context)
 * writes them back. Static helpers scan a page list for start-page and custom-menu page types and
 * diff two page lists.
 */
package com.velrinor.general.model.entities.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrinor.general.model.entities.Page;
import com.velrinor.general.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to get the data to each EditionIndex (page) of an Edition.
 */
public class EditionIndices {

    public static final String BOOKMARK_PREF_KEY = "bookmark_pref_key";

    private final List<EditionIndex> pages;

    private final List<Integer> bookmarks;

    /**
     * Used only by createEmptyEditionIndices; this path does not read stored bookmarks, so an
     * empty instance starts with none even if some are saved.
     */
    private EditionIndices() {
        pages = new ArrayList<>();
        bookmarks = new ArrayList<>();
    }

    private EditionIndices(List<EditionIndex> pages, Context context) {
        this.pages = pages;
        this.bookmarks = loadBookmarks(context);
    }

    /**
     * Writes each number followed by a comma, so [3, 7, 12] becomes "3,7,12," and an empty list
     * becomes "".
     */
    private String buildBookmarkCsv(List<Integer> bookmarks) {
        StringBuilder csv = new StringBuilder();

        for (Integer bookmark : bookmarks) {
            csv.append(bookmark).append(",");
        }

        return csv.toString();
    }

    /**
     * Sets the shared start position to the page number minus one for pages of type "50"; when
     * several match, the last one wins; without one it is the first page.
     */
    public static void changeStartPagePosition(EditionIndices editionIndices) {
        // This is static shared state; resetting it to 0 first keeps a value from a previously
        // scanned edition from leaking in.
        Page.START_PAGE_POSITION = 0;
        for (EditionIndex page : editionIndices.getPages()) {
            if (page.getPageType().equals(PageData.START_PAGE)) {
                // For example, a start page with page number 3 sets the position to 2.
                Page.START_PAGE_POSITION = page.getPageNumber() - 1;
            }
        }
    }

    public static EditionIndices createEmptyEditionIndices() {
        return new EditionIndices();
    }

    /**
     * Returns old pages not found in the new list under EditionIndex.equals, so pages that were
     * removed and pages whose updated_at changed are both included.
     */
    public static List<EditionIndex> findPagesToDelete(EditionIndices oldIndices, EditionIndices newIndices) {
        List<EditionIndex> pagesToDelete = new ArrayList<>();

        for (EditionIndex oldPage : oldIndices.getPages()) {
            if (!newIndices.getPages().contains(oldPage)) {
                pagesToDelete.add(oldPage);
            }
        }

        return pagesToDelete;
    }

    /**
     * Find and return all the pages which are of type 100 (Custom Menu Page Fragment)
     *
     * @return pages of type 100
     */
    public static List<EditionIndex> findPagesWithCustomMenuPageFragment(EditionIndices editionIndices) {
        List<EditionIndex> pagesWithCustomMenuPageFragment = new ArrayList<>();
        for (EditionIndex page : editionIndices.getPages()) {
            if (page.getPageType().equals(PageData.CUSTOM_MENU_PAGE_FRAGMENT)) {
                pagesWithCustomMenuPageFragment.add(page);
            }
        }
        return pagesWithCustomMenuPageFragment;
    }

    public static EditionIndices fromJson(String json, Context context) {
        EditionIndices editionIndices = null;

        try {
            JSONArray indexArr = new JSONArray(json);
            editionIndices = fromJson(indexArr, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return editionIndices;
    }

    /**
     * Any JSONException while reading an element discards the whole list and returns null;
     * bookmarks are loaded only after all pages parse.
     */
    public static EditionIndices fromJson(JSONArray json, Context context) {
        EditionIndices editionIndices = null;

        try {
            List<EditionIndex> indices = new ArrayList<>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject jObj = json.getJSONObject(i);
                indices.add(EditionIndex.fromJson(jObj));
            }

            editionIndices = new EditionIndices(indices, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return editionIndices;
    }

    public static boolean hasPagesWithCustomMenuPageFragment(EditionIndices editionIndices) {
        boolean toReturn = false;

        for (EditionIndex page : editionIndices.getPages()) {
            if (page.getPageType().equals(PageData.CUSTOM_MENU_PAGE_FRAGMENT)) {
                toReturn = true;
                break;
            }
        }

        return toReturn;
    }

    private List<Integer> loadBookmarks(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String bookmarksCsv = sp.getString(BOOKMARK_PREF_KEY, "");
        return parseBookmarksCsv(bookmarksCsv);
    }

    /**
     * String.split drops trailing empty strings, so the saved "3,7,12," parses back to [3, 7, 12];
     * a non-numeric entry throws NumberFormatException, which is not caught here.
     */
    private List<Integer> parseBookmarksCsv(String bookmarksCsv) {
        List<Integer> bookmarksList = new ArrayList<>();

        if (!StringHelper.isEmpty(bookmarksCsv)) {
            String[] bookmarksArr = bookmarksCsv.split(",");

            for (int i = 0; i < bookmarksArr.length; i++) {
                bookmarksList.add(Integer.valueOf(bookmarksArr[i]));
            }
        }

        return bookmarksList;
    }

    private void saveBookmarks(List<Integer> bookmarks, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BOOKMARK_PREF_KEY, buildBookmarkCsv(bookmarks));
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * No duplicate check: adding the same page twice stores it twice, and removeBookmark then
     * clears only one copy.
     */
    public final void addBookmark(int page) {
        bookmarks.add(page);
    }

    public void addPage(EditionIndex e) {
        pages.add(e);
    }

    /**
     * Returns the first page whose id equals indexId, or null.
     */
    public EditionIndex findEditionIndex(String indexId) {
        EditionIndex toReturn = null;

        for (EditionIndex page : pages) {
            if (page.getId().equals(indexId)) {
                toReturn = page;
                break;
            }
        }

        return toReturn;
    }

    /**
     * Index-based, not page-number-based: an out-of-range index returns null instead of throwing.
     */
    public EditionIndex getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public List<EditionIndex> getPages() {
        return pages;
    }

    public final boolean isBookmark(int pageNumber) {
        return bookmarks.contains(pageNumber);
    }

    public final void removeBookmark(int page) {
        // Boxing selects List.remove(Object), which removes the first matching value; passing the
        // int directly would remove by position instead.
        bookmarks.remove(new Integer(page));
    }

    public void removePage(EditionIndex e) {
        pages.remove(e);
    }

    public void saveBookmarks(Context context) {
        saveBookmarks(bookmarks, context);
    }

    public int size() {
        return pages.size();
    }
}
