/*
 * Serializable flat record for one transaction row. It has public mutable fields and only the
 * default constructor, so callers assign each field directly.
 */
package br.com.telrarel.model.list;

import java.io.Serializable;
import java.util.Date;

public class TransactionListViewModel implements Serializable {

    public String name;
    public String categoryName;
    public String tags;
    /**
     * Holds the Date reference it is given, and a Date can be changed in place.
     */
    public Date date;
    public float value;
    public boolean deleted;
    public boolean duplicated;
    public long bankId;
    public long id;
    public boolean isUSD;
    public String categoryTypeColor;

    /**
     * Lists every field except isUSD, so the currency flag does not show in this text.
     */
    @Override
    public String toString() {
        return "TransactionListViewModel{" +
                "name='" + name + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", tags='" + tags + '\'' +
                ", date=" + date +
                ", value=" + value +
                ", deleted=" + deleted +
                ", duplicated=" + duplicated +
                ", bankId=" + bankId +
                ", id=" + id +
                ", categoryTypeColor='" + categoryTypeColor + '\'' +
                '}';
    }
}
