/*
 * Paging parameters for the system notification list. setPage lets one instance be reused for each
 * next page, while pageSize stays as constructed.
 */
package adult.women.hookup.net.request;

public class SysNotificationReq extends ApiBaseParams {
    private int page;
    private int pageSize;

    public SysNotificationReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
