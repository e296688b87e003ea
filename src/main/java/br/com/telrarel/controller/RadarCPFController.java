/*
 * Wraps the greenDAO table for the CPF radar registration and treats the first row found as the
 * current registration.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBRadarCPF;
import br.com.telrarel.gen.GBRadarCPFDao;

import java.util.List;

public class RadarCPFController {
    private Context mContext;
    private GBRadarCPFDao mRadarCPFDao;

    public RadarCPFController(Context context) {
        mContext = context;
        mRadarCPFDao = DatabaseHandler.getSharedInstance(mContext).getGBRadarCPFDao();
    }

    public void insertOrReplace(GBRadarCPF radarCPF){
        mRadarCPFDao.insertOrReplace(radarCPF);
    }

    public void update(GBRadarCPF radarCPF) {
        mRadarCPFDao.update(radarCPF);
    }

    public GBRadarCPF getRadarCPFInfo() {
        List<GBRadarCPF> radars = mRadarCPFDao.queryBuilder().list();
        // Reads all rows with no ordering and returns the first, or null when the table is empty.
        // isRadarCPFRegistered relies only on this null result.
        return radars.isEmpty() ? null : radars.get(0);
    }

    public boolean isRadarCPFRegistered() {
        return getRadarCPFInfo() != null;
    }

}
