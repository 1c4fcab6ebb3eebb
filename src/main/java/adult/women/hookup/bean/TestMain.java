/*
 * Entry point that calls one() twice on a single TestNum instance.
 */
package adult.women.hookup.bean;

public class TestMain {
    public static void main(String[] args) {
        TestNum testNum = new TestNum();
        testNum.one();
        testNum.one();
    }
}
