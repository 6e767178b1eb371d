/*
 * Mutable holder for one location fix, with public fields for time, duration, provider,
 * coordinates, accuracy, altitude, speed, bearing, address and an enabled flag; toString is its
 * only behaviour.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 位置记录数据类。
 */
public class LocationRecord {

    /**
     * 时间。
     */
    public long timestamp;

    /**
     * 持续时间。
     */
    public long duration;

    /**
     * 位置提供商。
     */
    public String provider;

    /**
     * 纬度。
     */
    public double latitude;

    /**
     * 经度。
     */
    public double longitude;

    /**
     * 精度。
     */
    public double accuracy;

    /**
     * 海拔。
     */
    public double altitude;

    /**
     * 速度。
     */
    public double speed;

    /**
     * 方位角。
     */
    public double bearing;

    /**
     * 地址。
     */
    public String address;

    /**
     * 是否启用。
     */
    public boolean enabled;

    /**
     * 返回位置记录的字符串表示。
     *
     * @return 位置记录的字符串表示。
     */
    @Override
    public String toString() {
        // Appends every field in declaration order, each after a labelled separator, and closes
        // with '}'. Doubles go through StringBuilder.append(double), so a field left at its
        // default prints as 0.0, and a null provider or address prints as null.
        return new StringBuilder(NPStringFog.decode("")).append(this.timestamp).append(NPStringFog.decode("")).append(this.duration).append(NPStringFog.decode("")).append(this.provider).append(NPStringFog.decode("")).append(this.latitude).append(NPStringFog.decode("")).append(this.longitude).append(NPStringFog.decode("")).append(this.accuracy).append(NPStringFog.decode("")).append(this.altitude).append(NPStringFog.decode("")).append(this.speed).append(NPStringFog.decode("")).append(this.bearing).append(NPStringFog.decode("")).append(this.address).append(NPStringFog.decode("")).append(this.enabled).append('}').toString();
    }
}
