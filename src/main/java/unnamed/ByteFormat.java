/*
 * Decodes bytes as UTF-8, turning malformed sequences into replacement characters rather than
 * throwing.
 */
package unnamed;

public class ByteFormat {
    public static String toText(byte[] bytes) { return new String(bytes, java.nio.charset.StandardCharsets.UTF_8); }
}
