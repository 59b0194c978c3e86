/*
 * HOStatic whose stored content is read back as a string.
 */
package ananas.sf4lib.server.store.hashobject;

public interface HOString extends HOStatic {

    String getStringValue();
}
