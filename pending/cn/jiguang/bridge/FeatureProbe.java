/*
 * Probes which of eight optional dependency classes can be loaded and keeps each answer in a
 * static flag. The private constructor runs once, lazily, through InstanceHolder, and calls each
 * probe in turn. Every probe first claims its bit in the shared probeState mask and then tries to
 * load its class, so a missing class still leaves its bit set. checkAvailability, isOnlyBit1Set
 * and isOnlyBit2048Set read the flags afterwards. Until getInstance is first called, every flag is
 * still false.
 */
package cn.jiguang.bridge;

import android.content.Context;

import cn.jiguang.logging.Logger2;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 依赖探测器：通过加载类检测各依赖是否存在，
 * 每个依赖对应探测状态掩码中的一位。
 */
public class FeatureProbe {

    /**
     * 探测状态掩码
     * 每个位表示一个依赖ID的探测状态
     */
    private static AtomicInteger probeState = new AtomicInteger(0);

    /**
     * Only the constructor writes these flags, each from its matching probe. The numbers in their
     * names (1, 2, 4, 8, 64, 128, 256, 2048) are the masks the probes test in probeState.
     */
    private static boolean bit1Present;
    private static boolean bit2Present;
    private static boolean bit4Present;
    private static boolean bit8Present;
    private static boolean bit64Present;
    private static boolean bit128Present;
    private static boolean bit256Present;
    private static boolean bit2048Present;

    /**
     * Runs the probes in ascending bit order. On a fresh mask the logged newState climbs 1, 3, 7,
     * 15, 79, 207, 463 and ends at 2511, the sum of all eight bits. The probes catch only
     * ClassNotFoundException, so any other error from loading a class escapes this constructor and
     * the holder's initialization.
     */
    private FeatureProbe() {
        bit1Present = probeBit1();
        bit2Present = probeBit2();
        bit4Present = probeBit4();
        bit8Present = probeBit8();
        bit64Present = probeBit64();
        bit128Present = probeBit128();
        bit256Present = probeBit256();
        bit2048Present = probeBit2048();
    }

    /**
     * The holder's static initializer builds the single instance the first time getInstance
     * touches the class. JVM class initialization makes this happen once, even with concurrent
     * callers.
     */
    public static final class InstanceHolder {
        private static final FeatureProbe instance = new FeatureProbe();

        public static FeatureProbe getInstance() {
            return instance;
        }
    }

    public static FeatureProbe getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * bit1 或 bit2 对应的依赖存在时视为可用
     *
     * @param context 应用上下文
     * @return 功能是否可用
     */
    public boolean checkAvailability(Context context) {
        // The context argument is not read. The result is true when either of the first two
        // dependencies loaded: bit1 alone gives true, and neither gives false.
        boolean available = bit2Present || bit1Present;

        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + available);

        return available;
    }

    /**
     * True only when the bit1 dependency loaded and none of the other seven did; bit1 plus bit64,
     * for example, gives false. It reads the static flags directly, so it returns false until the
     * singleton exists.
     */
    public static boolean isOnlyBit1Set() {
        if (!bit1Present) {
            return false;
        }

        return !bit64Present && !bit2Present && !bit4Present &&
               !bit8Present && !bit128Present && !bit256Present && !bit2048Present;
    }

    /**
     * Same test as isOnlyBit1Set, with bit2048 as the only flag allowed to be set.
     */
    public static boolean isOnlyBit2048Set() {
        if (!bit2048Present) {
            return false;
        }

        return !bit64Present && !bit2Present && !bit4Present &&
               !bit8Present && !bit128Present && !bit256Present && !bit1Present;
    }

    /**
     * 探测 Bit 1
     */
    private static boolean probeBit1() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState = 0;

        try {
            // 防重复探测：检查该位是否已被探测过
            if ((probeState.intValue() & 0x0001) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit1Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0001);

            // 加载目标类以判断依赖是否存在
            Class.forName(NPStringFog.decode(""));

            // Reached only if Class.forName found the class, which also initializes it.
            present = true;
        } catch (ClassNotFoundException e) {
            // A missing class is the expected negative case. It is logged and present stays false,
            // while the bit claimed above remains set, so a later call takes the early return
            // instead of loading again.
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        // newState is the mask right after this bit was added, for example 1 when this is the
        // first probe on a fresh mask.
        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }

    /**
     * 探测 Bit 2
     */
    private static boolean probeBit2() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState = 0;

        try {
            // 防重复探测：检查该位是否已被探测过
            if ((probeState.intValue() & 0x0002) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit2Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0002);

            // 加载目标类以判断依赖是否存在
            Class.forName(NPStringFog.decode(""));

            present = true;
        } catch (ClassNotFoundException e) {
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        // Run after probeBit1 on a fresh mask, this logs 3 as newState.
        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }


    /**
     * Same pattern as probeBit1 with mask 0x0004. The early return hands back the stored
     * bit4Present flag instead of loading the class again.
     */
    private static boolean probeBit4() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState=0;

        try {
            if ((probeState.intValue() & 0x0004) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit4Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0004);

            // 加载目标类以判断依赖是否存在
            Class.forName(NPStringFog.decode(""));
            present =  true;
        } catch (ClassNotFoundException e) {
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }
    /**
     * Mask 0x0008; in the constructor's order the logged newState is 15.
     */
    private static boolean probeBit8() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState=0;

        try {
            if ((probeState.intValue() & 0x0008) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit8Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0008);

            // 加载目标类以判断依赖是否存在
            Class.forName(NPStringFog.decode(""));
            present =  true;
        } catch (ClassNotFoundException e) {
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }


    /**
     * Unlike the other probes, this one references JVerificationInterface directly instead of
     * loading a class by name. Reading its static field a makes the VM resolve and initialize that
     * class, and the value read is discarded.
     */
    private static boolean probeBit64() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState=0;

        try {
            // 仅为使下方对 ClassNotFoundException 的捕获合法
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if ((probeState.intValue() & 0x0040) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit64Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0040);

            // 访问 JVerificationInterface 的静态字段以判断该类是否存在
            int marker = JVerificationInterface.a;
            present =  true;
        } catch (ClassNotFoundException e) {
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }
    /**
     * Mask 0x0080; after the lower four probes and probeBit64 on a fresh mask, the logged newState
     * is 207.
     */
    private static boolean probeBit128() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState=0;

        try {
            if ((probeState.intValue() & 0x0080) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit128Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0080);

            // 加载目标类以判断依赖是否存在
            Class.forName(NPStringFog.decode(""));
            present =  true;
        } catch (ClassNotFoundException e) {
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }
    /**
     * Mask 0x0100; the logged newState is 463 in the constructor's order.
     */
    private static boolean probeBit256() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState=0;

        try {
            if ((probeState.intValue() & 0x0100) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit256Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0100);

            // 加载目标类以判断依赖是否存在
            Class.forName(NPStringFog.decode(""));
            present =  true;
        } catch (ClassNotFoundException e) {
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }
    /**
     * Mask 0x0800, the highest bit tracked. Its result feeds isOnlyBit2048Set, and after a full
     * constructor run the mask reads 2511.
     */
    private static boolean probeBit2048() {
        final String PREFIX = NPStringFog.decode("");
        final String TAG = NPStringFog.decode("");
        boolean present = false;
        int newState=0;

        try {
            if ((probeState.intValue() & 0x0800) != 0) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                // 已探测过，返回之前的结果
                return bit2048Present;
            }

            // 标记该位已被探测
            newState = probeState.addAndGet(0x0800);

            // 加载目标类以判断依赖是否存在
            Class.forName(NPStringFog.decode(""));
            present =  true;
        } catch (ClassNotFoundException e) {
            Logger2.verbose(TAG, PREFIX + e.getMessage());
        }

        Logger2.verbose(TAG, PREFIX + present + NPStringFog.decode("") + newState);

        return present;
    }

    /**
     * 获取是否存在 bit2
     */
    public boolean getBit2Present() {
        // Instance getter over a static flag, so every caller sees the same value.
        return bit2Present;
    }

    /**
     * 获取是否存在 bit1
     */
    public boolean getBit1Present() {
        return bit1Present;
    }

}
