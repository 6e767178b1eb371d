package cn.jiguang.uuid;

/** What kind of error a caught throwable is (a crash, an ANR). */
public class AdIdInfo {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
