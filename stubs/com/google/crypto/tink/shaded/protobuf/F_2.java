package com.google.crypto.tink.shaded.protobuf;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) parser that parses through a type's default instance. */
public final class F_2 implements l0_2 {
}
