// Stand-in for an obfuscated listener call that the shrinker filed under the WebView plugin's package (outside code,
// under its shrunk name): a call of kind `kind` with an int value, run when the pipeline runs it.
package io.flutter.plugins.webviewflutter;

public final class B_2 implements Runnable {
    public final int value;
    public final int kind;
    public boolean ran;

    public B_2(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        ran = true;
    }
}
