/*
 * Base for a flat struct: a ByteBuffer plus its absolute position.
 */
package io.presage.flatbuffers;

import java.nio.ByteBuffer;

public class Struct {
    protected int bb_pos;
    protected ByteBuffer bb;

}
