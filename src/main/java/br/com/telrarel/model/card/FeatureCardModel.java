/*
 * Serializable card that holds one dashboard feature object, set once in the constructor and
 * exposed read-only through its getter.
 */
package br.com.telrarel.model.card;

import br.com.telrarel.gen.GBDashboardFeature;

import java.io.Serializable;

public class FeatureCardModel implements Serializable {
    private GBDashboardFeature mFeature;

    public FeatureCardModel(GBDashboardFeature feature) {
        this.mFeature = feature;
    }

    public GBDashboardFeature getFeature() {
        return mFeature;
    }

}
