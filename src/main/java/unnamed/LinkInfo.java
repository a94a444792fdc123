package unnamed;

/**
 * One help tip: its title (the button label), its text, where its arrow points (top and left in
 * pixels) and whether it sits below ("Top") or above ("Bottom") that point.
 */
public final class LinkInfo {
    
    public String title;
    public String text;
    public int top;
    public int left;
    public String anchor;
    
    /**
     * Strings start empty and ints at zero, so no field is null after construction.
     */
    public LinkInfo() {
        this.title = "";
        this.text = "";
        this.top = 0;
        this.left = 0;
        this.anchor = "";
    }
}
