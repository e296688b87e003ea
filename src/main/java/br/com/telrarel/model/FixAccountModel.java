/*
 * Empty class with no fields or behaviour of its own.
 */
package br.com.telrarel.model;

public class FixAccountModel {

}
