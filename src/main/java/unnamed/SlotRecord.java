/*
 * A Serializable record of twelve private String slots, each with its own getter and setter. Four
 * more readers return slots K, J, H and E under meaningful names, and getTimestamp parses K into a
 * number. Nothing is validated or copied. Every slot starts null and holds exactly what its setter
 * was last given.
 */
package unnamed;

import java.io.Serializable;

public final class SlotRecord implements Serializable {

    /**
     * Setter parameter names differ (path or id), but every setter stores its argument without any
     * checks.
     */
    private String slotA;
    private String slotB;
    private String slotC;
    private String slotD;
    private String slotE;
    private String slotF;
    private String slotG;
    private String slotH;
    private String slotI;
    private String slotJ;
    private String slotK;
    private String slotL;

    public String getSlotA() {
        return slotA;
    }
    public void setSlotA(String path) {
        this.slotA = path;
    }
    public String getSlotC() {
        return slotC;
    }
    public void setSlotC(String path) {
        this.slotC = path;
    }
    public String getSlotD() {
        return slotD;
    }
    public void setSlotD(String path) {
        this.slotD = path;
    }
    public String getSlotE() {
        return slotE;
    }
    public void setSlotE(String path) {
        this.slotE = path;
    }
    public String getSlotF() {
        return slotF;
    }
    public void setSlotF(String id) {
        this.slotF = id;
    }
    public String getSlotG() {
        return slotG;
    }
    public void setSlotG(String id) {
        this.slotG = id;
    }
    public String getSlotH() {
        return slotH;
    }
    public void setSlotH(String id) {
        this.slotH = id;
    }
    public String getSlotI() {
        return slotI;
    }
    public void setSlotI(String id) {
        this.slotI = id;
    }
    public String getSlotJ() {
        return slotJ;
    }
    public void setSlotJ(String path) {
        this.slotJ = path;
    }
    public String getSlotK() {
        return slotK;
    }
    public void setSlotK(String path) {
        this.slotK = path;
    }
    public String getSlotB() {
        return slotB;
    }
    public void setSlotB(String path) {
        this.slotB = path;
    }
    public String getSlotL() {
        return slotL;
    }
    public void setSlotL(String path) {
        this.slotL = path;
    }

    /** The record's time in ms ("created" of a status update, slot K); 0 when unset. */
    public long getTimestamp() {
        // Long.parseLong throws NumberFormatException for a non-numeric slot K such as "abc". For
        // example, "1500" returns 1500.
        return slotK == null ? 0 : Long.parseLong(slotK);
    }

    /** The vCard text a shared-contact record carries in its message slot (J). */
    public String getVCard() {
        // This returns the same value as getSlotJ, so calling setSlotJ changes it.
        return slotJ;
    }

    /** The shared contact's name (slot H), shown as its company line. */
    public String getCompany() {
        // This returns the same value as getSlotH.
        return slotH;
    }

    /** The e-mail address of the record (slot E). */
    public String getAddress() {
        // This returns the same value as getSlotE.
        return slotE;
    }
}
