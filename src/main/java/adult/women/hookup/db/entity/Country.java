package adult.women.hookup.db.entity;

import adult.women.hookup.bean.BaseLocation;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A row of the prebuilt address database (assets/address.db); the columns are id, name and iso.
 */
@Entity(tableName = "country")
public class Country implements BaseLocation {
    @PrimaryKey
    private long id;

    public String name;

    private String iso;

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

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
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
