package streamsharing

/** The use case that shares one camera stream among several. */
class StreamSharing
