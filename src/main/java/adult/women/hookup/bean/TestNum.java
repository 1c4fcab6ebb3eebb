package adult.women.hookup.bean;

/**
 * Counts its own calls; each call of one() prints the running count.
 */
public class TestNum {
    private int num;

    public void one() {
        num++;
        System.out.println(num);
    }
}
