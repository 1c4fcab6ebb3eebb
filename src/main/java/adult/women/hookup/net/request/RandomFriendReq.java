/*
 * Paging request body. page and pageSize come from the constructor, and setPage lets one instance
 * move through pages while the size stays fixed.
 */
package adult.women.hookup.net.request;

public class RandomFriendReq extends ApiBaseParams {
    private int page;
    private int pageSize;

    public RandomFriendReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
