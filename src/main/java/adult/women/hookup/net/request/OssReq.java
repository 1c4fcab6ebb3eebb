package adult.women.hookup.net.request;

/**
 * type is the upload category (avatar, public photos, identity photo...).
 */
public class OssReq extends ApiBaseParams {
    private int type;

    public OssReq(int type) {
        this.type = type;
    }
}
