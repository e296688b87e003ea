package br.com.telrarel.model;

/**
 * Item Model para as listas de itens do Planning
 */

public class PlanningItemModel {

}
