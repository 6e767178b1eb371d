package com.google.crypto.tink.shaded.protobuf;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) list of what a generated message is asked for. */
public enum H_2 {
    GET_MEMOIZED_IS_INITIALIZED, SET_MEMOIZED_IS_INITIALIZED, BUILD_MESSAGE_INFO, NEW_MUTABLE_INSTANCE, NEW_BUILDER,
    GET_DEFAULT_INSTANCE, GET_PARSER
}
