// Stand-in for the outside graph library: stored realizer data of a version that cannot be read.
package app.io;

import java.io.IOException;

public class InvalidTypeException extends IOException {
    public InvalidTypeException(byte expected, byte found) {
        super("unsupported version " + found + ", expected at most " + expected);
    }
}
