package unnamed;

public final class LinkInfo {
    
    public String stringA;
    public String stringB;
    public int intC;
    public int intD;
    public String stringE;
    
    /**
     * Strings start empty and ints at zero, so no field is null after construction.
     */
    public LinkInfo() {
        this.stringA = "";
        this.stringB = "";
        this.intC = 0;
        this.intD = 0;
        this.stringE = "";
    }
}
