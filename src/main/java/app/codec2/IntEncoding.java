package app.codec2;

/** How an integer field is written: as a varint, a zigzag varint, or fixed width. */
public enum IntEncoding {
    DEFAULT, SIGNED, FIXED
}
