/*
 * Serializable pairing of a GBCategory with its category type name and a color string, all
 * replaceable through setters.
 */
package br.com.telrarel.model;

import br.com.telrarel.gen.GBCategory;

import java.io.Serializable;

public class Category implements Serializable {

    /**
     * Java serialization of a Category succeeds only if this GBCategory, which is not transient,
     * is itself serializable.
     */
    private GBCategory mCategory;
    private String mCategoryTypeName;
    private String mColor;

    public Category(GBCategory category, String categoryTypeName, String color) {
        mCategory = category;
        mCategoryTypeName = categoryTypeName;
        mColor = color;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(final String color) {
        mColor = color;
    }

    public GBCategory getCategory() {
        return mCategory;
    }

    public void setCategory(GBCategory category) {
        mCategory = category;
    }

    public String getCategoryTypeName() {
        return mCategoryTypeName;
    }

    public void setCategoryTypeName(String categoryTypeName) {
        mCategoryTypeName = categoryTypeName;
    }

    @Override
    public String toString() {
        // Needs a non-null category, since it calls that category's getters; the color is not part
        // of the text.
        return "Category{ " +
                "Name= " + mCategory.getNameDecrypted() +
                ", Id=" + mCategory.getCid() +
                ", TypeId=" + mCategory.getCategoryTypeId() +
                ", CategoryTypeName='" + mCategoryTypeName +
                '\'' +
                '}';
    }
}
