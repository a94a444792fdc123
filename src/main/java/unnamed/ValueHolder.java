/*
 * A mutable holder for one String, null until assigned; callers read and write value directly.
 */
package unnamed;

public final class ValueHolder {
    
    public String value;
    
    public ValueHolder() {
        super();
    }
}
