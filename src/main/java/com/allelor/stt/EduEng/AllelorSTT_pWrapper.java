/*
 * Holds one value of each of several kinds (int, float, string, two byte buffers and an object) so
 * that a caller can pass them in and out of engine calls. The EPD buffer stores 16-bit samples as
 * little-endian bytes, and its position marks how many bytes are valid. Assessment reads that
 * buffer back the same way getBufShortEPD does.
 */
package com.allelor.stt.EduEng;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AllelorSTT_pWrapper {
    private int int_val;
    private float float_val;
    private String str_val;

    private ByteBuffer buf_val;
    private ByteBuffer buf_val_epd;

    private Object object_val;

    /**
     * Resets the scalar, string and buffer fields. The object set through setObject is not touched
     * here, so it keeps its value across clear.
     */
    public void clear() {
        int_val = 0;
        float_val = 0;
        str_val = "";
        buf_val = null;
        buf_val_epd = null;
    }

    public int getIntVal() {
        return int_val;
    }

    public void setIntVal(int val) {
        this.int_val = val;
    }

    public float getFloatVal() {return float_val;}

    public void setFloatVal(float val) {
        this.float_val = val;
    }

    public String getStrVal() {
        return str_val;
    }

    public void setStrVal(String val) {this.str_val = val;}

    public ByteBuffer getBufVal() {
        return buf_val;
    }

    public void setBufVal(ByteBuffer val) {this.buf_val = val;}

    /**
     * Stores the caller's buffer as is, so its byte order and position decide what getBufShortEPD
     * later reads.
     */
    public void setBufEPD(ByteBuffer val) {this.buf_val_epd = val;}

    public void setBufEPD(short[] arr)
    {
        if(arr == null)
        {
            this.buf_val_epd = null;
            return;
        }

        this.buf_val_epd = ByteBuffer.allocate(arr.length * 2);
        // The order must be set before asShortBuffer is called, because a short view takes the
        // byte order that the buffer has when the view is created.
        this.buf_val_epd.order(ByteOrder.LITTLE_ENDIAN);
        // Writing through the short view does not move the byte buffer's position, so it is set
        // to the end of the written bytes for getBufShortEPD and Assessment to read them back.
        this.buf_val_epd.asShortBuffer().put(arr);
        this.buf_val_epd.position(arr.length * 2);
    }

    public ByteBuffer getBufEPD() {
        return buf_val_epd;
    }

    /**
     * Reads position / 2 shorts from the start of the buffer and then puts the position back, so
     * repeated calls return the same samples. For example, a position of 6 gives 3 shorts. Returns
     * null when no buffer is set.
     */
    public short[] getBufShortEPD() {

        if(this.buf_val_epd == null)
        {
            return null;
        }

        int idx2 = this.buf_val_epd.position();
        short[] arrShort = new short[idx2 / 2];
        this.buf_val_epd.rewind();
        this.buf_val_epd.asShortBuffer().get(arrShort);
        this.buf_val_epd.position(idx2);

        return arrShort;
    }

    public Object getObject() {
        return object_val;
    }
    public void setObject(Object val) {this.object_val = val;}

}
