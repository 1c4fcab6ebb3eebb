package adult.women.hookup.db.entity;

import adult.women.hookup.bean.BaseLocation;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A row of the prebuilt address database (assets/address.db); the columns are id, name and
 * country_id.
 */
@Entity(tableName = "state")
public class State implements BaseLocation {
    @PrimaryKey
    public long id;

    public String name;

    public long country_id;

    /**
     * Selection state of a picker list, not a column.
     */
    @Ignore
    private boolean checked;

    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
