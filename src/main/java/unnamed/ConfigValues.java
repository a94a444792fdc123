package unnamed;

/**
 * One chat message: server id, text, sender, status code (typeCode), type and time in ms
 * (count). Strings start empty rather than null, typeCode defaults to "2" and count to 0.
 */
public final class ConfigValues {
    
    public String id;
    public String text;
    public String senderId;
    public String typeCode;
    public String type;
    public Long count;
    
    public ConfigValues() {
        this.id = "";
        this.text = "";
        this.senderId = "";
        this.typeCode = "2";
        this.type = "";
        this.count = 0L;
    }
}
