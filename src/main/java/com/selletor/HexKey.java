/*
 * Pairs a numeric id with its canonical hex text and three carried values. Both constructors end
 * by rendering the id through toHex, so hexId is always 12 lowercase hex digits whatever form the
 * input took.
 */
package com.selletor;

public class HexKey {
    public final Long id;
    public final String hexId;
    public final double rssiDbm;
    public final String ssid;
    public final int frequencyMhz;

    public HexKey(String hexId, double rssiDbm, String ssid, int frequencyMhz) {
        // Parsing and then re-rendering normalises the text: "AA:BB:CC:DD:EE:FF" becomes id
        // 0xaabbccddeeff and hexId "aabbccddeeff".
        this.id = parseHex(hexId);
        this.hexId = toHex(id);
        this.rssiDbm = rssiDbm;
        this.ssid = ssid;
        this.frequencyMhz = frequencyMhz;
    }

    public HexKey(long id, double rssiDbm, String ssid, int frequencyMhz) {
        this.id = id;
        hexId = toHex(id);
        this.rssiDbm = rssiDbm;
        this.frequencyMhz = frequencyMhz;
        this.ssid = ssid;
    }

    public String getHexId() {
        return hexId;
    }

    private static final char[] HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Fills the array from the right, one nibble per pass, so only the low 48 bits appear and
     * higher bits are dropped; 0x1 gives "000000000001".
     */
    public static String toHex(long id) {
        char[] chars = new char[12];
        for (int i = 0; i < chars.length; i++) {
            chars[chars.length - i - 1] = HEX_DIGITS[(int) (0xf & id)];
            id >>= 4;
        }
        return new String(chars);
    }

    public static long parseHex(String hex) {
        hex = hex.replace(":", "").trim().toLowerCase();
        return Long.valueOf(hex, 16);
    }

}
