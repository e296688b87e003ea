/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant string.
 */
package br.com.telrarel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="br.com.telrarel.permission.C2D_MESSAGE";
  }
}
