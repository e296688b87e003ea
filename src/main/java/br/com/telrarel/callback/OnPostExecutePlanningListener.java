/*
 * Single-method callback interface whose onPostExecute takes no arguments and returns nothing.
 */
package br.com.telrarel.callback;

public interface OnPostExecutePlanningListener {
    public void onPostExecute();
}
