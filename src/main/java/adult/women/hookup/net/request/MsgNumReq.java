/*
 * Request body with one integer type, fixed at construction.
 */
package adult.women.hookup.net.request;

public class MsgNumReq extends ApiBaseParams {
    private int type;

    public MsgNumReq(int type) {
        this.type = type;
    }
}
