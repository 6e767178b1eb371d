package dynamite;

/** The versions of a module found locally and remotely, and which one is chosen (-1 local, 1 remote, 0 none). */
public final class AdIdInfo {
    public int localVersion;
    public int remoteVersion;
    public int status;
}
