/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.melnerix.ios9notification;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.melnerix.ios9notification.permission.C2D_MESSAGE";
  }
}
