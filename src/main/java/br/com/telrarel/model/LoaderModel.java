/*
 * Empty class with no fields or methods declared.
 */
package br.com.telrarel.model;

public class LoaderModel {

}
