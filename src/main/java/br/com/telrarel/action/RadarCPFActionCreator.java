package br.com.telrarel.action;

import android.content.Context;

import br.com.telrarel.controller.RadarCPFController;
import br.com.telrarel.gen.GBRadarCPF;
import br.com.telrarel.util.BadgeManager;

import de.greenrobot.event.EventBus;

/**
 * Classe responsável por gerenciar o componente Radar CPF
 */
public class RadarCPFActionCreator {

    private Context mContext;

    public RadarCPFActionCreator(Context context) {
        mContext = context;
    }

    /**
     * Esse método dispara um evento para o fragment que está aguardando mostrar o marketplace.
     */
    public void shouldGoToMarketplaceTab() {
        EventBus.getDefault().post(new ShouldShowMarketplaceTabAction());
    }

    /**
     * Método que altera a flag "hasChanges" para false e atualiza o CPFBadge
     */
    public void setRadarCPFViewed() {
        // With no stored info nothing is written, but the CPF badge is still cleared below.
        RadarCPFController mRadarCPFController = new RadarCPFController(mContext);

        GBRadarCPF gbRadarCPF = mRadarCPFController.getRadarCPFInfo();

        if(gbRadarCPF != null){
            gbRadarCPF.setHasChanges(false);
            mRadarCPFController.update(gbRadarCPF);
        }

        BadgeManager badgeManager = BadgeManager.getInstance(mContext);
        // The badge is cleared before refresh, so the refresh runs on the cleared value.
        badgeManager.clearBadgeValue(BadgeManager.BadgeType.CPF_RADAR);
        badgeManager.refresh();
    }
}
