/*
 * One chart entry: a display name, the categories and transactions it covers, their summed value,
 * its percentage of total spending, a transaction-count label and an int color.
 */
package br.com.telrarel.model;

import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;

import java.io.Serializable;
import java.util.ArrayList;

public class GraphItem implements Serializable {

    public String name;
    public ArrayList<GBCategory> categories;
    public ArrayList<GBTransaction> transactions;
    public float value;
    public float percentage;
    public int index;
    public String numberOfTransactions;
    public int color;
}
