// Stand-in for PDFTron's PDFDoc: holds the bytes of a PDF document; nothing parses or renders them.
package com.pdftron.pdf;

public class PDFDoc {
    private final byte[] bytes;

    public PDFDoc(byte[] buf) {
        this.bytes = buf;
    }

    byte[] getBytes() {
        return bytes;
    }
}
