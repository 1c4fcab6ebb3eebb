/*
 * Holds one shared Room database for the app, built lazily on first use.
 */
package adult.women.hookup.db;

import adult.women.hookup.app.App;

import androidx.room.Room;

public class DB {
    private static DB mInstance;

    private AppDatabase db;

    public static DB getInstance() {
        if (mInstance == null) {
            synchronized (DB.class) {
                if (mInstance == null) mInstance = new DB();
            }
        }

        return mInstance;
    }

    public synchronized AppDatabase getAppDB() {
        if (db == null) {
            // On first build Room seeds the "Hookup" database from the packaged address.db, and
            // allowMainThreadQueries lets callers query from the UI thread.
            db = Room.databaseBuilder(App.getInstance(), AppDatabase.class, "Hookup")
                    .createFromAsset("address.db")
                    .allowMainThreadQueries()
                    .build();
        }

        return db;
    }
}
