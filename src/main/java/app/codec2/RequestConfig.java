package app.codec2;

/** The values of the fields that FieldEncoder writes. */
public class RequestConfig {
    public Object field1;
    public Object field2;
    public Object field4;
    public Object field5;
    public Object field8;
    public Object field9;
    public Object field10;
    public Object field11;
    public Object field12;
    public Object field13;
    public Object field14;
}
