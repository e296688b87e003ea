package br.com.telrarel;

import android.app.Application;

import br.com.telrarel.database.TelraRelDatabaseHelper;

/**
 * Application base that hands out the database helper; TelraRelApplication extends it.
 */
public class TelraRel extends Application {

    public TelraRelDatabaseHelper getDatabaseHelper() {
        return new TelraRelDatabaseHelper(this);
    }
}
