/*
 * Gives each resize flag its own power-of-two bit, so that several flags combined into one integer
 * mask can be split back into a set.
 */
package com.velrinor.general.model.entities;

import java.util.EnumSet;

public enum ResizeModeType {

   STICK_TO_LEFT(1),
   STICK_TO_RIGHT(2),
   STICK_TO_TOP(4),
   STICK_TO_BOTTOM(8),
   FLEXIBLE_HEIGHT(16),
   FLEXIBLE_WIDTH(32);

   private final int bitFlag;

   ResizeModeType(int bitFlag) {
      this.bitFlag = bitFlag;
   }

   /**
    * Example: 9 (8 | 1) yields STICK_TO_LEFT and STICK_TO_BOTTOM. Bits outside 1 to 32 are
    * ignored, so 0 or 64 yields an empty set.
    */
   public static EnumSet<ResizeModeType> getResizeMode(int resizeMode) {
      EnumSet<ResizeModeType> resizeModeTypes = EnumSet.noneOf(ResizeModeType.class);
      ResizeModeType[] values = ResizeModeType.values();

      for (ResizeModeType resizeModeType : values) {
         int type = resizeModeType.getBitFlag();
         if ((type & resizeMode) != 0) {
            resizeModeTypes.add(resizeModeType);
         }
      }
      return resizeModeTypes;
   }

   public int getBitFlag() {
      return bitFlag;
   }
}
