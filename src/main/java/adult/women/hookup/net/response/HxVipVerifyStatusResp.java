/*
 * Wraps the list of HxVipVerifyStatus entities that a response carries under the JSON key "rows".
 */
package adult.women.hookup.net.response;

import adult.women.hookup.db.entity.HxVipVerifyStatus;

import java.util.List;

public class HxVipVerifyStatusResp {
    private List<HxVipVerifyStatus> rows;

    public HxVipVerifyStatusResp(List<HxVipVerifyStatus> rows) {
        this.rows = rows;
    }

    public List<HxVipVerifyStatus> getRows() {
        return rows;
    }

    public void setRows(List<HxVipVerifyStatus> rows) {
        this.rows = rows;
    }
}
