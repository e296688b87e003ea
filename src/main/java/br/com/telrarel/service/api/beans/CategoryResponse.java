/*
 * Extends the common response status with a single Category, read through getCategory.
 */
package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Category;

// Response carrying the created category.
public class CategoryResponse extends BasicResponse {

    private Category category;

    public Category getCategory() {
        return category;
    }
}
