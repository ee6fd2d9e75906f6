/*
 * Keeps one page's layers in three views that addLayer fills together: the list in insertion
 * order, a map from layer ID, and a map from group number to that group's layers. Lookups by ID or
 * group read these maps, and the getters hand back the stored lists themselves rather than copies.
 * shuffleOrigins uses the group view to move layers randomly among the starting positions of their
 * own group. It can also move a second group onto the same positions.
 */
package com.velrinor.general.model.entities;

import android.graphics.Rect;
import android.view.View;

import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.json.PageData;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.LGScriptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page {

   public static int START_PAGE_POSITION = 0;

   private final PageData pageData;
   private final List<LayerJson> pageLayers;
   private final List<Layer> layers;

   /**
    * If two layers share an ID, the later one replaces the earlier here, though both stay in the
    * layers list.
    */
   private final Map<String, Layer> idToLayer; // Layer ID
   /**
    * container for layers from the same group
    */
   private final Map<String, List<Layer>> groupNumberToListOfLayers; // GroupNumber

   public Page(PageData pageData, List<LayerJson> pageLayers) {
      this.pageData = pageData;
      this.pageLayers = pageLayers;
      layers = new ArrayList<>();
      idToLayer = new HashMap<>();
      groupNumberToListOfLayers = new HashMap<>();
   }

   /**
    * The group list is created the first time its group number appears. The contains check uses
    * Layer.equals, so adding the same layer twice leaves one entry in the group.
    */
   private void addLayerWithGroupNumber(String groupNumber, Layer layer) {
      List<Layer> layers = groupNumberToListOfLayers.get(groupNumber);

      if (layers == null) {
         layers = new ArrayList<>();
         groupNumberToListOfLayers.put(groupNumber, layers);
      }
      if (!layers.contains(layer)) {
         layers.add(layer);
      }
   }

   private void addLayerWithId(String id, Layer layer) {
      idToLayer.put(id, layer);
   }

   /**
    * Only left and top are taken from the chosen rect. newIndex must be below origins.size(), or
    * get throws IndexOutOfBoundsException.
    */
   private void changeOrigin(Layer layer, ArrayList<Rect> origins, int newIndex) {
      int newLeft = origins.get(newIndex).left;
      int newTop = origins.get(newIndex).top;
      LGScriptUtil.replaceLayoutParamsOfOriginLayer(layer.getView(), newLeft, newTop);
   }

   /**
    * Rects are collected in the order the layers appear. So in shuffleOrigins, before shuffling,
    * index i matches the i-th layer of the group in that same list.
    */
   private ArrayList<Rect> getLayerOriginsWithSameGroupNumber(List<Layer> layers, String groupNumber) {
      ArrayList<Rect> origins = new ArrayList<Rect>();
      for (Layer layer : layers) {
         if (layer.getPageLayer().getGroupNumber().equals(groupNumber)) {
            origins.add(layer.getDummyParentRectInitials());
         }
      }
      return origins;
   }

   private void shuffleList(ArrayList<Rect> origins) {
      Collections.shuffle(origins);
   }

   /**
    * The list gets every call, duplicates included, while the ID map keeps one layer per ID and
    * the group list skips repeats.
    */
   public void addLayer(Layer layer) {
      layers.add(layer);

      // add to each types
      addLayerWithId(layer.getPageLayer().getId(), layer);
      addLayerWithGroupNumber(layer.getPageLayer().getGroupNumber(), layer);
   }

   public List<Layer> getAllLayers() {
      return layers;
   }

   /**
    * Besides collecting content views, this starts each layer's transitionIn as a side effect. A
    * missing group gives an empty list and no transitions.
    */
   public List<View> getAppowrBrandingViewList() {
      // branding layers are kept in group "200000"
      List<Layer> layers = getLayerListByGroupNumber("200000");

      List<View> views = new ArrayList<>();
      for (Layer layer : layers) {
         views.add(layer.getContentView());

         layer.transitionIn();
      }
      return views;
   }

   public Layer getLayerById(String id) {
      return idToLayer.get(id);
   }

   /**
    * A known group returns the live stored list, so changes made to it by callers change this
    * page. An unknown group gets a fresh empty list that is not stored.
    */
   public List<Layer> getLayerListByGroupNumber(String groupNumber) {
      List<Layer> result = groupNumberToListOfLayers.get(groupNumber);
      if (result == null) {
         result = new ArrayList<>();
      }

      return result;
   }

   public PageData getPageData() {
      return pageData;
   }

   public List<LayerJson> getPageLayers() {
      return pageLayers;
   }

   public int getPageNumber() {
      return pageData.getDataPageNumberAsInt();
   }

   /**
    * The groups come out in HashMap order, which is not insertion order.
    */
   public String groupsToString() {
      StringBuilder sb = new StringBuilder();
      for (String key : groupNumberToListOfLayers.keySet()) {
         sb.append(key + ": " + groupNumberToListOfLayers.get(key).toString());
         sb.append("\n");
      }
      return sb.toString();
   }

   /**
    * Shuffles the origins of the layers in the first group among themselves and
    * moves the layers of the second group (unless it is "-1") onto the same shuffled origins.
    *
    * @param groupNumber1
    * @param groupNumber2
    */
   public void shuffleOrigins(List<Layer> layers, String groupNumber1, String groupNumber2) {
      // All origins are read before any layer is moved, so the shuffle works on the starting
      // positions. Example: group A has three layers with origins r0, r1, r2, shuffled to r2, r0,
      // r1. The first A layer goes to r2, the second to r0 and the third to r1. order1 cannot pass
      // the list size, because both come from the same layers and the same filter.
      ArrayList<Rect> origins1 = getLayerOriginsWithSameGroupNumber(layers, groupNumber1);
      shuffleList(origins1);
      int order1 = 0;
      int order2 = 0;

      for (Layer layer : layers) {
         String groupNumber = layer.getPageLayer().getGroupNumber();
         // 1. first check if layer is in the given groupNumber
         if (groupNumber.equals(groupNumber1)) {
            changeOrigin(layer, origins1, order1);
            order1++;
            continue;
         }
         // 2. if not first, check if it's in the second groupNumber
         if (!groupNumber2.equals("-1") && groupNumber.equals(groupNumber2)) {
            // Second-group layers reuse the shuffled list from index 0, so the n-th layer of group
            // 2 lands where the n-th layer of group 1 went. With two group-1 origins and three
            // group-2 layers, the third group-2 layer stays where it is.
            if (order2 < origins1.size()) {  // make sure there are enough origins available
               changeOrigin(layer, origins1, order2);
               order2++;
            }
         }
      }
   }


   @Override
   public String toString() {
      // Reports only how many distinct IDs and groups there are, not the layers themselves.
      return "TouchAnimViewContainer{" +
                "idToLayer=" + idToLayer.keySet().size() +
                ", groupNumberToListOfLayers=" + groupNumberToListOfLayers.keySet().size() +
                ", pageNumber=" + pageData.getDataPageNumberAsInt() +
                '}';
   }

   /**
    * Counts layers by runtime class simple name, with duplicates in the list counted each time.
    * Two layers of one class and one of another give counts 2 and 1.
    */
   public String typeCountToString() {
      HashMap<String, Integer> typeCountMap = new HashMap<>();
      for (Layer layer : layers) {
         Class<?> layerClass = layer.getClass();
         String type = layerClass.getSimpleName();
         Integer curCount = typeCountMap.get(type);
         if (curCount == null) {
            curCount = 0;
         }
         typeCountMap.put(type, curCount + 1);
      }
      return typeCountMap.toString();
   }
}
