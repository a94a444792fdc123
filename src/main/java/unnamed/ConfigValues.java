package unnamed;

/**
 * Strings start empty rather than null, typeCode defaults to "2" and count to 0.
 */
public final class ConfigValues {
    
    public String stringA;
    public String stringB;
    public String stringC;
    public String typeCode;
    public String stringE;
    public Long count;
    
    public ConfigValues() {
        this.stringA = "";
        this.stringB = "";
        this.stringC = "";
        this.typeCode = "2";
        this.stringE = "";
        this.count = 0L;
    }
}
