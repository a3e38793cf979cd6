/*
 * Chooses video encoder and decoder configurations and derives integer quality levels from network
 * type, device type and pixel counts. init must run first, because it creates the two override
 * flags that the resolve paths and the override accessors dereference. init also enables both
 * hardware helpers and loads the encoder and decoder policy tables. Each table maps a resolution
 * tier (LOW, 480P, 720P, 1080P) to a numeric policy code. A selection call multiplies the two
 * dimensions, picks the tier and reads its CodecType. Explicit config keys and override flags take
 * precedence over the table, and the hardware helper's support check can veto the result.
 */
package com.netease.nrtc.video.policy;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.ConfigReader;
import com.netease.nrtc.utility.NetworkUtils;
import com.netease.nrtc.utility.device.DeviceUtils;
import com.netease.nrtc.video.channel.profile.ChannelProfile;
import com.netease.nrtc.video.codec.VideoCodecUtils;
import com.netease.nrtc.video.codec.VideoHardwareDecoderHelper;
import com.netease.nrtc.video.codec.VideoHardwareEncoderHelper;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoCodecPolicy {
    /**
     * Maps 1 to 7 onto 1, 4, 5, 6, 10, 8 and 11, and any other input onto 6. Every branch ends in
     * codecLevelOrDefault, whose own table gives the same answers, so the second argument only
     * decides the result for unknown inputs.
     */
    public static int toCodecLevel(int i) {
        int i2 = 8;
        switch (i) {
            case 1:
                return codecLevelOrDefault(i, 1);
            case 2:
                return codecLevelOrDefault(i, 4);
            case 3:
                return codecLevelOrDefault(i, 5);
            case 4:
            default:
                i2 = 6;
                break;
            case 5:
                return codecLevelOrDefault(i, 10);
            case 6:
                break;
            case 7:
                return codecLevelOrDefault(i, 11);
        }
        return codecLevelOrDefault(i, i2);
    }

    public static int pixelsToLevel(int i, int i2) {
        int i3 = i * i2;
        // An area of zero or less fails the Checker.checkArgument test before any band is tried.
        Checker.checkArgument(i3 > 0);
        long j = (long) i3;
        // The bounds equal 256x144, 352x288, 480x360, 640x480, 960x540, 1280x720 and 1920x1080,
        // and every result lies in 1 to 7, the inputs toCodecLevel maps. 960x540 gives 6, 1280x720
        // gives 5, and anything above 2073600 also gives 5.
        return j <= 36864 ? 1 : j <= 101376 ? 2 : j <= 172800 ? 3 : j <= 307200 ? 4 : j <= 518400 ? 6 : j <= 921600 ? 5 : j <= 2073600 ? 7 : 5;
    }

    private static int clampLevel(Context context, int i, boolean z) {
        int a = DeviceUtils.getDeviceType(context.getApplicationContext());
        // Unless the device type is 10 or 20, a level above 6 is cut to 5 when z is set, or to 6
        // otherwise. Any level still above 10 is then cut to 6 or 10 the same way. Example: level
        // 11 on device type 10 with z false skips the first cut and becomes 10.
        if (i > toCodecLevel(4) && !(a == 10 || a == 20)) {
            i = z ? toCodecLevel(3) : toCodecLevel(4);
        }
        return i > toCodecLevel(5) ? z ? toCodecLevel(4) : toCodecLevel(5) : i;
    }

    public static int getEncodeLevel(Context context, boolean z) {
        return getDeviceLevel(context, z);
    }

    public static int getDefaultLevel(boolean z) {
        return 5;
    }

    public static VideoCodecUtils.CodecConfig getDecoderConfig(int i, int i2, int i3) {
        return decoderPolicy.selectDecoderConfig(i, i2, i3);
    }

    public static VideoCodecUtils.CodecConfig getEncoderConfig(Context context, int i, int i2, int i3, ChannelProfile channelProfile, boolean z) {
        return encoderPolicy.selectEncoderConfig(context, i, i2, i3, channelProfile, z);
    }

    public static void init() {
        // Fresh flags reset both overrides to false. The tables are not cleared, so a repeated
        // call merges the reloaded entries over the old ones, and the last value per key wins.
        hwDecodeOverride = new AtomicBoolean(false);
        hwEncodeOverride = new AtomicBoolean(false);
        VideoHardwareDecoderHelper.enable();
        VideoHardwareEncoderHelper.enable();
        encoderPolicy.load();
        decoderPolicy.load();
    }

    public static int codecLevelOrDefault(int i, int i2) {
        // Same table as toCodecLevel for 1 to 7; any other i returns i2 unchanged, so (9, 3) gives
        // 3.
        return i != 5 ? i != 7 ? i != 6 ? i != 3 ? i != 2 ? i != 4 ? i != 1 ? i2 : 1 : 6 : 4 : 5 : 8 : 11 : 10;
    }

    private static int getDeviceLevel(Context context, boolean z) {
        int a = NetworkUtils.getNetworkType();
        // Network type 1 gives 4, type 2 gives 5 and any other type gives 6. None of these exceeds
        // 6, so clampLevel returns them unchanged.
        return clampLevel(context, a != 1 ? a != 2 ? toCodecLevel(4) : toCodecLevel(3) : toCodecLevel(2), z);
    }

    public static void setHwEncodeOverride(boolean z) {
        hwEncodeOverride.set(z);
    }

    public static boolean isHwEncodeOverride() {
        return hwEncodeOverride.get();
    }

    public static boolean isBaselineLevel(int i) {
        return i == 4;
    }

    public static boolean isHwEncodeSupported(int i, int i2, int i3) {
        return encoderPolicy.supportsCapTex(i, i2, i3);
    }

    public static int pickLowerLevel(int i, int i2) {
        // Compares the mapped levels and returns whichever argument maps higher, or the second on
        // a tie. For example, (2, 5) compares 4 with 10 and returns 5.
        return toCodecLevel(i) <= toCodecLevel(i2) ? i2 : i;
    }

    /**
     * The policy code is the number written in the encoder policy string. Only the code-16 entry
     * allows texture capture, and codes 2 and 0 both lead to HW_H264_DISABLE.
     */
    private enum EncoderPolicyType {
        POLICY_CAP_TEX_ENC_HW_H264_TEX(16, CodecType.HW_H264_TEX, true),
        POLICY_CAP_BUF_ENC_HW_H264_BUF(4, CodecType.HW_H264_BUF, false),
        POLICY_CAP_BUF_ENC_SW_H264_BUF(2, CodecType.HW_H264_DISABLE, false),
        POLICY_NOP(0, CodecType.HW_H264_DISABLE, false);
        
        CodecType encType;
        boolean isCapTex;
        int policy;

        private EncoderPolicyType(int i, CodecType codecType, boolean z) {
            this.policy = i;
            this.encType = codecType;
            this.isCapTex = z;
        }

        public int getPolicy() {
            return this.policy;
        }

        public CodecType getEncType() {
            return this.encType;
        }

        public boolean isCapTex() {
            return this.isCapTex;
        }
    }

    /**
     * Codes 16 and 4 select texture and buffer hardware decoding. Codes 2 and 0 both map to
     * HW_H264_DISABLE, so a missing or unknown entry decodes the same as code 2.
     */
    private enum DecoderPolicyType {
        POLICY_HW_H264_TEX(16, CodecType.HW_H264_TEX),
        POLICY_HW_H264_BUF(4, CodecType.HW_H264_BUF),
        POLICY_SW(2, CodecType.HW_H264_DISABLE),
        POLICY_NOP(0, CodecType.HW_H264_DISABLE);
        
        CodecType decType;
        int policy;

        private DecoderPolicyType(int i, CodecType codecType) {
            this.policy = i;
            this.decType = codecType;
        }

        public int getPolicy() {
            return this.policy;
        }

        public CodecType getDecType() {
            return this.decType;
        }

        public boolean isHwTex() {
            return this.decType == CodecType.HW_H264_TEX;
        }

        public boolean isHwBuf() {
            return this.decType == CodecType.HW_H264_BUF;
        }
    }
    /**
     * Both flags stay null until init runs. The resolve paths and the override getters and setters
     * dereference them, so calling those earlier throws NullPointerException.
     */
    private static AtomicBoolean hwDecodeOverride;
    private static AtomicBoolean hwEncodeOverride;
    /**
     * Both policy holders are created eagerly with empty tables, and until init loads them every
     * tier lookup falls back to POLICY_NOP.
     */
    private static DecoderPolicies decoderPolicy = new DecoderPolicies();
    private static EncoderPolicies encoderPolicy = new EncoderPolicies();

    private static abstract class PolicyTable<T> {
        private Map<String, T> entries = new HashMap();

        Map<String, T> getEntries() {
            return this.entries;
        }

        abstract T parseValue(String str);

        PolicyTable() {
        }

        // Parses entries of the form "key=value", separated by commas
        void load(String str) {
            if (!TextUtils.isEmpty(str)) {
                String[] split = str.split(",");
                for (String str2 : split) {
                    if (!TextUtils.isEmpty(str2)) {
                        String[] split2 = str2.split("=");
                        // Tokens that split into anything but exactly two parts, such as "a" or
                        // "a=b=c", are skipped. A repeated key keeps its last value, and an empty
                        // or null string adds nothing.
                        if (split2.length == 2) {
                            this.entries.put(split2[0], parseValue(split2[1]));
                        }
                    }
                }
            }
        }
    }

    public static boolean isHwDecodeOverride() {
        return hwDecodeOverride.get();
    }

    public static void setHwDecodeOverride(boolean z) {
        hwDecodeOverride.set(z);
    }

    public static void setHwEncoderEnabled(boolean z) {
        if (z) {
            VideoHardwareEncoderHelper.enable();
        } else {
            VideoHardwareEncoderHelper.disable();
        }
    }

    public static boolean isHwEncoderAvailable() {
        return VideoHardwareEncoderHelper.isAvailable();
    }

    public static void setHwDecoderEnabled(boolean z) {
        if (z) {
            VideoHardwareDecoderHelper.enable();
        } else {
            VideoHardwareDecoderHelper.disable();
        }
    }

    public static boolean isHwDecoderAvailable() {
        return VideoHardwareDecoderHelper.isAvailable();
    }

    private static class DecoderPolicyTable extends PolicyTable<DecoderPolicyType> {
        @Override // com.netease.nrtc.video.policy.VideoCodecPolicy.PolicyTable
        DecoderPolicyType parseValue(String str) {
            return parsePolicy(str);
        }

        DecoderPolicyType parsePolicy(String str) {
            try {
                // A non-numeric value throws inside the try and is logged. Both that case and a
                // number that matches no code yield POLICY_NOP, so a bad table entry behaves as no
                // hardware.
                int parseInt = Integer.parseInt(str);
                for (DecoderPolicyType decoderPolicyType : DecoderPolicyType.values()) {
                    if (decoderPolicyType.getPolicy() == parseInt) {
                        return decoderPolicyType;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DecoderPolicyType.POLICY_NOP;
        }

        CodecType getDecType2(String str) {
            DecoderPolicyType decoderPolicyType = (DecoderPolicyType) getEntries().get(str);
            // Tiers absent from the table resolve to HW_H264_DISABLE.
            if (decoderPolicyType == null) {
                decoderPolicyType = DecoderPolicyType.POLICY_NOP;
            }
            return decoderPolicyType.getDecType();
        }
    }

    public static boolean isHwEncoderSupported() {
        return VideoHardwareEncoderHelper.isSupported();
    }

    public static boolean isHwDecoderSupported() {
        return VideoHardwareDecoderHelper.isSupported();
    }

    public static int getNetworkLevel() {
        int a = NetworkUtils.getNetworkType();
        // Network type 1 gives 0, type 2 gives 1 and any other type gives 2.
        return a != 1 ? a != 2 ? 2 : 1 : 0;
    }

    public static List<String> getHwEncoderCodecs() {
        List<String> f = VideoHardwareEncoderHelper.getCodecs();
        // An empty codec list is reported as null, so callers must test for null rather than for
        // emptiness.
        if (f.size() == 0) {
            return null;
        }
        return f;
    }

    public static List<String> getHwDecoderCodecs() {
        List<String> f = VideoHardwareDecoderHelper.getCodecs();
        if (f.size() == 0) {
            return null;
        }
        return f;
    }

    public static int getFallbackLevel(boolean z) {
        // With z set the answer is 11. Otherwise network type 1 gives 4, type 2 gives 6 and any
        // other type gives 11.
        return z ? 11 : getDefaultLevelByNetwork();
    }

    private static int getDefaultLevelByNetwork() {
        int a = NetworkUtils.getNetworkType();
        return a != 1 ? a != 2 ? toCodecLevel(7) : toCodecLevel(4) : toCodecLevel(2);
    }

    private static class EncoderPolicyTable extends PolicyTable<EncoderPolicyType> {
        @Override // com.netease.nrtc.video.policy.VideoCodecPolicy.PolicyTable
        protected EncoderPolicyType parseValue(String str) {
            return parsePolicy(str);
        }

        protected EncoderPolicyType parsePolicy(String str) {
            try {
                // Same lookup as the decoder table: unparsable or unmatched codes become
                // POLICY_NOP.
                int parseInt = Integer.parseInt(str);
                for (EncoderPolicyType encoderPolicyType : EncoderPolicyType.values()) {
                    if (encoderPolicyType.getPolicy() == parseInt) {
                        return encoderPolicyType;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return EncoderPolicyType.POLICY_NOP;
        }

        CodecType getEncType2(String str) {
            EncoderPolicyType encoderPolicyType = (EncoderPolicyType) getEntries().get(str);
            if (encoderPolicyType == null) {
                encoderPolicyType = EncoderPolicyType.POLICY_NOP;
            }
            return encoderPolicyType.getEncType();
        }

        boolean supportsCapTex(String str) {
            // True only for tiers whose entry has code 16; missing tiers read as POLICY_NOP and
            // give false.
            EncoderPolicyType encoderPolicyType = (EncoderPolicyType) getEntries().get(str);
            if (encoderPolicyType == null) {
                encoderPolicyType = EncoderPolicyType.POLICY_NOP;
            }
            return encoderPolicyType.isCapTex();
        }
    }

    private static class DecoderPolicies {
        private static final String decoderPolicyDefaults;
        private DecoderPolicyTable decoderTable;

        static {
            Locale locale = Locale.CHINESE;
            DecoderPolicyType decoderPolicyType = DecoderPolicyType.POLICY_HW_H264_TEX;
            DecoderPolicyType decoderPolicyType2 = DecoderPolicyType.POLICY_HW_H264_BUF;
            DecoderPolicyType decoderPolicyType3 = DecoderPolicyType.POLICY_SW;
            // With the codes filled in, the string reads 1080P=16,720P=4,480P=2,LOW=2. By default
            // only areas above 307200 up to 2073600 get hardware decoding: buffer decoding up to
            // 921600 and texture decoding above that. The fixed locale keeps the %d output
            // independent of the device's default locale.
            decoderPolicyDefaults = String.format(locale, "%s=%d,%s=%d,%s=%d,%s=%d", "1080P", Integer.valueOf(decoderPolicyType.getPolicy()), "720P", Integer.valueOf(decoderPolicyType2.getPolicy()), "480P", Integer.valueOf(decoderPolicyType3.getPolicy()), "LOW", Integer.valueOf(decoderPolicyType3.getPolicy()));
        }

        private DecoderPolicies() {
            this.decoderTable = new DecoderPolicyTable();
        }

        private CodecType resolveDecType(int i, int i2) {
            CodecType codecType;
            int i3;
            CodecType codecType2 = CodecType.HW_H264_DISABLE;
            // When the override is set, the table is bypassed, the hardware decoder helper is
            // re-enabled and buffer decoding is chosen. Otherwise the area picks the tier:
            // 1280x720 = 921600 falls in 720P and, with the defaults, gives HW_H264_BUF, while
            // areas above 2073600 get no hardware.
            if (!VideoCodecPolicy.hwDecodeOverride.get()) {
                i3 = i * i2;
                DecoderPolicyTable decoderPolicyTable = this.decoderTable;
                if (i3 <= 172800) {
                    codecType = decoderPolicyTable.getDecType2("LOW");
                } else if (i3 <= 307200) {
                    codecType = decoderPolicyTable.getDecType2("480P");
                } else if (i3 <= 921600) {
                    codecType = decoderPolicyTable.getDecType2("720P");
                } else if (i3 <= 2073600) {
                    codecType = decoderPolicyTable.getDecType2("1080P");
                } else {
                    codecType = codecType2;
                }
            } else {
                VideoHardwareDecoderHelper.enable();
                codecType = CodecType.HW_H264_BUF;
            }
            // The helper's support check runs last, so it overrides both the table result and the
            // override flag.
            return !VideoHardwareDecoderHelper.isSupported() ? codecType2 : codecType;
        }

        VideoCodecUtils.CodecConfig selectDecoderConfig(int i, int i2, int i3) {
            ConfigKeys.ConfigKey configKey = ConfigKeys.DECODER_CODEC;
            // A non-empty DECODER_CODEC value wins outright and is parsed into the config. Next,
            // only the presence of FORCE_HW_DECODER is checked, and that shortcut also needs
            // isHwEncoderSupported to be true. Otherwise the resolved type picks a config built
            // with 2, or one built with 4 plus that type.
            if (ConfigReader.contains(configKey)) {
                String str = (String) ConfigReader.get(configKey);
                if (StringUtils.isNotEmpty(str)) {
                    return new VideoCodecUtils.CodecConfig(VideoCodecUtils.parseCodec(str));
                }
            }
            if (!VideoCodecPolicy.isHwEncoderSupported() || !ConfigReader.contains(ConfigKeys.FORCE_HW_DECODER)) {
                CodecType resolveDecType = resolveDecType(i2, i3);
                return resolveDecType == CodecType.HW_H264_DISABLE ? new VideoCodecUtils.CodecConfig(2) : new VideoCodecUtils.CodecConfig(4, resolveDecType);
            }
            return new VideoCodecUtils.CodecConfig(4);
        }

        void load() {
            // The decoder policy string comes from the DECODER_POLICY config key, with the
            // built-in defaults passed as the fallback.
            String a = ConfigReader.getString(ConfigKeys.DECODER_POLICY, decoderPolicyDefaults);
            this.decoderTable.load(a);
        }
    }

    private static class EncoderPolicies {
        private static final String encoderPolicyDefaults;
        private EncoderPolicyTable encoderTable;

        static {
            Locale locale = Locale.CHINESE;
            EncoderPolicyType encoderPolicyType = EncoderPolicyType.POLICY_CAP_TEX_ENC_HW_H264_TEX;
            EncoderPolicyType encoderPolicyType2 = EncoderPolicyType.POLICY_CAP_BUF_ENC_SW_H264_BUF;
            // Expands to 1080P=16,720P=16,480P=2,LOW=2. By default, areas above 307200 up to
            // 2073600 get texture-capture hardware encoding, and smaller ones get HW_H264_DISABLE.
            encoderPolicyDefaults = String.format(locale, "%s=%d,%s=%d,%s=%d,%s=%d", "1080P", Integer.valueOf(encoderPolicyType.getPolicy()), "720P", Integer.valueOf(encoderPolicyType.getPolicy()), "480P", Integer.valueOf(encoderPolicyType2.getPolicy()), "LOW", Integer.valueOf(encoderPolicyType2.getPolicy()));
        }

        private EncoderPolicies() {
            this.encoderTable = new EncoderPolicyTable();
        }

        private CodecType resolveEncType(Context context, int i, int i2, ChannelProfile channelProfile) {
            CodecType codecType;
            int i3;
            CodecType codecType2 = CodecType.HW_H264_DISABLE;
            // The override applies only to ChannelProfile.High; other profiles use the table even
            // when the flag is set. Example: 640x480 = 307200 lands in 480P, code 2, so it gives
            // HW_H264_DISABLE by default.
            if (VideoCodecPolicy.hwEncodeOverride.get() && channelProfile == ChannelProfile.High) {
                VideoHardwareEncoderHelper.enable();
                codecType = CodecType.HW_H264_BUF;
            } else {
                i3 = i * i2;
                EncoderPolicyTable encoderPolicyTable = this.encoderTable;
                if (i3 <= 172800) {
                    codecType = encoderPolicyTable.getEncType2("LOW");
                } else if (i3 <= 307200) {
                    codecType = encoderPolicyTable.getEncType2("480P");
                } else if (i3 <= 921600) {
                    codecType = encoderPolicyTable.getEncType2("720P");
                } else if (i3 <= 2073600) {
                    codecType = encoderPolicyTable.getEncType2("1080P");
                } else {
                    codecType = codecType2;
                }
            }
            // As on the decoder side, an unsupported hardware encoder helper forces
            // HW_H264_DISABLE last.
            return !VideoHardwareEncoderHelper.isSupported() ? codecType2 : codecType;
        }

        private boolean supportsCapTex(int i, int i2, int i3) {
            // Uses the same tier bounds as resolveEncType but consults only the table, not the
            // helper's support check. Areas above 2073600 give false.
            int i4 = i * i2;
            if (i4 <= 172800) {
                return this.encoderTable.supportsCapTex("LOW");
            }
            if (i4 <= 307200) {
                return this.encoderTable.supportsCapTex("480P");
            }
            if (i4 <= 921600) {
                return this.encoderTable.supportsCapTex("720P");
            }
            if (i4 <= 2073600) {
                return this.encoderTable.supportsCapTex("1080P");
            }
            return false;
        }

        VideoCodecUtils.CodecConfig selectEncoderConfig(Context context, int i, int i2, int i3, ChannelProfile channelProfile, boolean z) {
            // The ENCODER_CODEC override is honoured only for ChannelProfile.High, whereas the
            // decoder's DECODER_CODEC applies to every call.
            if (ChannelProfile.High == channelProfile) {
                ConfigKeys.ConfigKey configKey = ConfigKeys.ENCODER_CODEC;
                if (ConfigReader.contains(configKey)) {
                    String str = (String) ConfigReader.get(configKey);
                    if (StringUtils.isNotEmpty(str)) {
                        return new VideoCodecUtils.CodecConfig(VideoCodecUtils.parseCodec(str));
                    }
                }
            }
            // Only the presence of FORCE_HW_ENCODER is checked, together with hardware encoder
            // support.
            if (VideoCodecPolicy.isHwEncoderSupported() && ConfigReader.contains(ConfigKeys.FORCE_HW_ENCODER)) {
                return new VideoCodecUtils.CodecConfig(4);
            }
            // The resolved type only decides hardware or not. Any hardware type gives a config
            // built with 4, without the type itself. HW_H264_DISABLE gives a config built with 5
            // when z is set, or 1 otherwise.
            return resolveEncType(context, i2, i3, channelProfile) == CodecType.HW_H264_DISABLE ? new VideoCodecUtils.CodecConfig(z ? 5 : 1) : new VideoCodecUtils.CodecConfig(4);
        }

        void load() {
            this.encoderTable.load(ConfigReader.getString(ConfigKeys.ENCODER_POLICY, encoderPolicyDefaults));
        }
    }

    /**
     * HW_H264_DISABLE doubles as the no-hardware result of every lookup, including missing tiers
     * and unsupported helpers.
     */
    public enum CodecType {
        HW_H264_BUF,
        HW_H264_TEX,
        HW_H264_DISABLE
    }
}
