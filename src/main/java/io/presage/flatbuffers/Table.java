package io.presage.flatbuffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Base for reading a table inside a shared buffer. bb_pos is the table's absolute start. Positions
 * and offsets are byte counts into bb.
 */
public class Table {
    /**
     * @param vtableOffset offset of the field entry in the vtable
     * @return offset of the field relative to the table, or 0 if the field is absent
     */
    protected int __offset(int vtableOffset) {
        // The table starts with a signed offset back to its vtable. For example, bb_pos 40 holding
        // 12 gives a vtable at 28.
        int vtable = this.bb_pos - this.bb.getInt(this.bb_pos);
        // The vtable's first short is its own size in bytes. Entries at or beyond it are absent
        // and return 0, the same as a stored 0.
        return vtableOffset < this.bb.getShort(vtable) ? (int) this.bb.getShort(vtable + vtableOffset) : 0;
    }

    /**
     * @param offset position of a relative offset in the buffer
     * @return absolute position the relative offset points to
     */
    protected int __indirect(int offset) {
        // The stored int is relative to its own position. For example, 100 holding 16 gives 116.
        return offset + this.bb.getInt(offset);
    }

    /**
     * @param offset position of a relative offset to a length-prefixed string
     * @return the UTF-8 decoded string
     */
    protected String __string(int offset) {
        int reset;
        offset += this.bb.getInt(offset);
        String r;

        if (this.bb.hasArray()) {
            // The string is a 4-byte length followed by bytes, so the data starts at offset + 4.
            r = new String(this.bb.array(), this.bb.arrayOffset() + offset + 4, this.bb.getInt(offset), Charset.forName("UTF-8"));
        } else {
            byte[] buf = new byte[this.bb.getInt(offset)];
            // Saves the caller's position so the read leaves bb's position unchanged.
            reset = this.bb.position();
            ((Buffer) this.bb).position(offset + 4);
            this.bb.get(buf);
            ((Buffer) this.bb).position(reset);
            r = new String(buf, 0, buf.length, Charset.forName("UTF-8"));
        }

        return r;
    }

    /**
     * @param offset field offset relative to the table
     * @return number of elements in the vector
     */
    protected int __vector_len(int offset) {
        offset += this.bb_pos;
        // The field holds a relative offset to the vector. The vector's first int is its element
        // count.
        offset += this.bb.getInt(offset);

        return this.bb.getInt(offset);
    }

    /**
     * @param offset field offset relative to the table
     * @return absolute position of the first element in the vector
     */
    protected int __vector(int offset) {
        offset += this.bb_pos;

        // Adds 4 to skip the length prefix.
        return offset + this.bb.getInt(offset) + 4;
    }

    /**
     * Gives a ByteBuffer with the correct position and limit set for a vector field
     *
     * @param vtableOffset offset in the vtable
     * @param elementSize the elementSize in bytes
     * @return ByteBuffer, or null if the field is absent
     */
    protected ByteBuffer __vector_as_bytebuffer(int vtableOffset, int elementSize) {
        int o = __offset(vtableOffset);
        if (o == 0) {
            return null;
        } else {
            // The slice starts at the current position, so the position is moved and then
            // restored. The slice shares bb's content.
            int vectorstart = this.bb.position();
            ((Buffer) this.bb).position(this.__vector(o));
            ByteBuffer ibb = this.bb.slice();
            ((Buffer) this.bb).position(vectorstart);
            ((Buffer) ibb).limit(this.__vector_len(o) * elementSize);

            return ibb;
        }
    }

    /**
     * @param table table to point at the union value
     * @param offset field offset relative to this table
     * @return the given table, positioned on the union value
     */
    protected Table __union(Table table, int offset) {
        offset += this.bb_pos;
        // The given table is reused and not copied. It shares this buffer.
        table.bb_pos = offset + this.bb.getInt(offset);
        table.bb = this.bb;

        return table;
    }

    /**
     * @param bb buffer to check
     * @param ident file identifier should be a length of 4
     * @return whether the buffer's file identifier equals ident
     */
    protected static boolean __has_identifier(ByteBuffer bb, String ident) {
        if (ident.length() != 4) {
            throw new AssertionError("FlatBuffers: file identifier must be length " + 4);
        }

        for (int i = 0; i < 4; i++) {
            // The identifier sits 4 bytes after the buffer's position, just after the root offset.
            if (ident.charAt(i) != (char) bb.get(bb.position() + 4 + i)) {
                return false;
            }
        }
        return true;
    }

    protected int bb_pos;
    protected ByteBuffer bb;
}
