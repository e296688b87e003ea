/*
 * Mirrors a statement's series into local GBSerie rows, keyed by the server id Sid. mergeSeries
 * upserts each incoming serie through insertOrReplaceSerie and then deletes, through
 * deleteBySerieId, the stored series that the payload no longer contains. insertOrReplaceSerie
 * refreshes the row's fields, its category and its virtual transactions. deleteBySerieId removes a
 * serie's transactions before the serie itself.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.cache.Serie;
import br.com.telrarel.cache.Statement;
import br.com.telrarel.cache.VirtualTransaction;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBSerie;
import br.com.telrarel.gen.GBSerieDao;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementDao;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.util.Commons;

import java.util.ArrayList;
import java.util.List;

public class SerieController {
    private Context mContext;

    private GBSerieDao mGBSerieDao;

    public SerieController(Context aContext) {
        mContext = aContext;
        mGBSerieDao = DatabaseHandler.getSharedInstance(mContext).getGBSerieDao();
    }

    public GBSerie getSerieById(long aId) {
        return mGBSerieDao.queryBuilder().where(
                GBSerieDao.Properties.Sid.eq(aId)
        ).unique();
    }

    public void mergeSeries(Statement aStatement, GBStatement aGBStatement){
        List<GBSerie> storedSeries = aGBStatement.getSeries();
        List<Long> storedSeriesIds = new ArrayList<Long>();
        // Starts from every stored id; each id still left after the next loop is stale.
        for(GBSerie storedSerie : storedSeries){
            storedSeriesIds.add(storedSerie.getSid());
        }

        Serie[] series = aStatement.getSeries();
        for(Serie serie : series){
            // Boxing to Long makes List.remove(Object) remove by value. With a plain long, the
            // value would be narrowed and taken as an index.
            storedSeriesIds.remove(Long.valueOf(serie.getId()));
            insertOrReplaceSerie(serie, aGBStatement);
        }

        // Deletes the stored series whose ids did not appear in the payload.
        for(Long lId : storedSeriesIds){
            deleteBySerieId(lId);
        }
    }

    public GBSerie insertOrReplaceSerie(Serie aSerie, GBStatement aStatement) {
        GBSerie gbSerie;
        if (aSerie == null) throw new IllegalArgumentException("Serie cannot be null");
        gbSerie = getSerieById(aSerie.getId());
        // The statement is needed only when a new row is created. An existing row keeps its
        // current statement, even if a different one is passed.
        if (gbSerie == null) {
            if (aStatement == null) throw new IllegalArgumentException("Statement cannot be null");
            gbSerie = new GBSerie();
            gbSerie.setSid(aSerie.getId());
            gbSerie.setStatement(aStatement);
        }

        gbSerie.setStart(Commons.getDateFromServerTimestamp(aSerie.getStart()));
        gbSerie.setEnd(Commons.getDateFromServerTimestamp(aSerie.getEnd()));
        gbSerie.setLabel(aSerie.getLabel());
        gbSerie.setType(aSerie.getType());
        gbSerie.setDeleted(aSerie.isDeleted());
        gbSerie.setCurrency(aSerie.getCurrency());
        gbSerie.setMonths(aSerie.getMonthCode());
        gbSerie.setCommited(aSerie.isCommitted());
        gbSerie.setTags(aSerie.getDescription());
        gbSerie.setValue(aSerie.getValue());

        CategoryController categoryController = new CategoryController(mContext);
        GBCategory category = categoryController.getCategory(aSerie.getCategoryId());
        gbSerie.setCategory(category);

        // The serie is saved before its transactions, so they can reference the saved row.
        mGBSerieDao.insertOrReplace(gbSerie);

        TransactionController tc = new TransactionController(mContext);

        for (VirtualTransaction vt : aSerie.getUserVirtualTransactions()){
            tc.insertOrReplace(vt, gbSerie);
        }

        return gbSerie;
    }

    public void deleteBySerieId(Long aSerieId) {
        GBSerie serie = getSerieById(aSerieId);

        if (serie != null) {
            TransactionController tc = new TransactionController(mContext);
            // Transactions are deleted one by one through TransactionController before the serie
            // row goes.
            for (GBTransaction transaction : serie.getTransactions()){
                tc.deleteById(transaction.getTid());
            }
            mGBSerieDao.deleteInTx(serie);
        }
    }

    public List<GBSerie> getSeriesByStatement(Long aStatementId){
        return mGBSerieDao.queryBuilder().where(GBSerieDao.Properties.StatementId.eq(aStatementId)).list();
    }
}
