/*
 * Holds one page visit's name, referrer, timing and back flag; clone makes a shallow
 * field-by-field copy through Object.clone, which cannot throw here because the class implements
 * Cloneable.
 */
package applog.internal.core.model;

/**
 * One page visit. duration is -1 while the page is open.
 */
public class Session implements Cloneable {
    public String pageName;
    public String referrer;
    public long duration;
    public long timestamp;
    public int backFlag;

    public void setTime(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
