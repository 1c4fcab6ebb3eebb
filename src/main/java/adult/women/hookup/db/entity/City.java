package adult.women.hookup.db.entity;

import adult.women.hookup.bean.BaseLocation;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A row of the prebuilt address database (assets/address.db); the columns are id, name and
 * state_id.
 */
@Entity(tableName = "city")
public class City implements BaseLocation {
    @PrimaryKey
    private long id;

    public String name;

    public long state_id;

    /**
     * Selection state of a picker list, not a column.
     */
    @Ignore
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState_id(long state_id) {
        this.state_id = state_id;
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
