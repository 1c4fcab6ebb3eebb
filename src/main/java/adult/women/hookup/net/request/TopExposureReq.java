/*
 * Paging and filter parameters for the exposure wall, filled only through setters. Any field left
 * unset keeps its Java default: 0 for the numbers and null for position.
 */
package adult.women.hookup.net.request;

public class TopExposureReq extends ApiBaseParams {
    private int page;
    private int limit;
    private String position;
    private long countryId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }
}
