/*
 * Holds the app's custom permission name as a string constant.
 */
package com.lorrelor.wardah;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lorrelor.wardah.permission.C2D_MESSAGE";
  }
}
