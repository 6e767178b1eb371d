// Stand-in for protobuf-lite's message interface as Tink shades it (outside code; f0_2 extends it).
package com.google.crypto.tink.shaded.protobuf;

public interface MessageLite {
}
