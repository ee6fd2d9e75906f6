package com.velrinor.general.model.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a history of visited page indexes, newest last, holding at most DEFAULT_SIZE entries.
 */
public class PageHistoryList {

   private static final int DEFAULT_SIZE = 32;

   private final List<Integer> queue;
   private final int size;

   public PageHistoryList() {
      queue = new ArrayList<>();
      size = DEFAULT_SIZE;
   }

   /**
    * Returns the index of the page that is currently shown, or -1 if there is none
    */
   private Integer getLastPageIndex() {
      int index = queue.size() - 1;
      return index >= 0 ? queue.get(index) : -1;
   }

   /**
    * Removes last item
    */
   private void removeLastItem() {
      int index = queue.size() - 1;
      if (index >= 0)
         queue.remove(index);
   }

   /**
    * Removes the current page and returns the one visited before it, or -1 if there is none
    */
   public int getLastVisitedPage() {
      // The index is read before the removal; after the last item is removed it points at the new
      // last entry. For example, [3, 5, 7] gives index 1, removes 7, and returns 5.
      Integer pageIndex = queue.size() - 2;

      removeLastItem();

      return pageIndex >= 0 ? queue.get(pageIndex) : -1;

   }

   @Override
   public String toString() {
      return queue.toString();
   }

   /**
    * visit new page
    *
    * @param page page to visit
    *
    */
   public void visitPage(int page) {
      // prevent creation of double entries
      if (page != getLastPageIndex()) {
         // Only consecutive repeats are skipped; visiting 1, 2, 1 keeps all three entries.
         queue.add(page);
      }

      if (queue.size() > size) {
         // At most one entry is added per call, so dropping the oldest entry once is enough to
         // stay within the size limit.
         queue.remove(0);
      }
   }

}
