package com.velrinor.general;

/** Automatically generated file. DO NOT MODIFY **/
public final class Manifest {
  /**
   * Permission name strings declared by this application's package, exposed as constants.
   */
  public static final class permission {
    /**
     * The value for the {@code com.velrinor.hp1112.permission.C2D_MESSAGE}
     * permission.
     */
    public static final String C2D_MESSAGE="com.velrinor.hp1112.permission.C2D_MESSAGE";
  }
}
