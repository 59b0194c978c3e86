/*
 * A hash identifier is a type code plus raw bytes. Its Factory turns text or bytes into a HashID
 * through the module that ThisModule.getModule() returns.
 */
package ananas.xgit4;

public interface HashID {

    public final static int sha_1 = 1;
    public final static int sha_256 = 256;

    public int type();

    public byte[] toByteArray();

    public static class Factory {

        public static HashID create(String s) {
            if (s == null) {
                return null;
            }
            return ThisModule.getModule().newHashID(s);
        }

        public static HashID create(byte[] b) {
            if (b == null) {
                return null;
            }
            // An empty array yields null, the same as a null one, and the module is never called.
            if (b.length == 0) {
                return null;
            }
            return ThisModule.getModule().newHashID(b);
        }
    }

}
