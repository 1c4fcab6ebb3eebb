/*
 * Contract for a named location entry that carries a checked flag.
 */
package adult.women.hookup.bean;

public interface BaseLocation {
    String getName();
    boolean isChecked();
    void setChecked(boolean checked);
    void setName(String name);
}
