/*
 * Builds the engine that renders a loaded ad and offers static helpers for disk-backed stores and
 * xor encoding. An instance is fixed to one render type. createRenderer may first add a rewarded
 * completion URL to the caller's schema map. It then hands that map to the matching AdContext2
 * creation method, or builds a RenderedAd itself. The cache helpers layer converters over a
 * DirectoryStore rooted in a data and a temp subdirectory, and the encoding helpers keep no state.
 */
package welrenex;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
* A {@code RenderEngineFactory} is a class which creates engines responsible for rendering ads.
*/
public class RenderEngineFactory {

    private final AdContext2 context;
    private final int renderType;

    /**
     * @param render  The type of engine to create.
     */
    public RenderEngineFactory(AdContext2 context, int render) {
        this.context = context;
        this.renderType = render;
    }

    /**
     * Creates a new storage cache with the given directory and serialization methods.
     */
    public static <Value> PropertyStore<String, Value> createDiskCache(File directory,
                                                                       Converter<byte[], InputStream> deserializer,
                                                                       Converter<Value, byte[]> serializer) {
        // Both cache helpers place data and temp directly under the given directory, so two caches
        // given one directory use the same paths.
        File data = new File(directory, "data");
        File temp = new File(directory, "temp");

        DirectoryStore store = new DirectoryStore(data, temp);


        // Layers from the inside out: the directory store, a byte adapter, a converter using the
        // deserializer, one using the serializer, then the wrapper returned as the String-keyed
        // store.
        PropertyStore<String, Value> wrapped = new StoreWrapper<>(new ConvertingStore<>(new ConvertingStore<>(new ByteStoreAdapter<>(store), deserializer), serializer));

        return wrapped;
    }

    /**
     * Creates a new storage cache with the given directory, serialization methods, and key encoding methods.
     */
    public static <Value> PropertyStore<Long, Value> createLongKeyDiskCache(File directory,
                                                                             Converter<byte[], InputStream> deserializer,
                                                                             Converter<Long, String> keyEncoder,
                                                                             Converter<Value, byte[]> serializer) {
        File data = new File(directory, "data");
        File temp = new File(directory, "temp");

        DirectoryStore store = new DirectoryStore(data, temp);


        // Same layering without the byte adapter, with a key converter outermost so Long keys go
        // through keyEncoder before reaching the inner layers.
        PropertyStore<Long, Value> wrapped = new StoreWrapper<>(new KeyConvertingStore<>(new ConvertingStore<>(new ConvertingStore<>(store, deserializer), serializer), keyEncoder));

        return wrapped;
    }

    /**
     * @param value The value to encode.
     * @param key   The key to encode the value with.
     * @return The xor-encoded data.
     */
    public static String xorEncode(String value, String key) {
        // String.getBytes with no charset uses the platform default, so the same strings can
        // encode differently where the defaults differ.
        byte[] flip = xorBytes(value.getBytes(), key.getBytes());

        // All whitespace in ByteEncoder's output is removed, so the result is one unbroken string.
        return new String(ByteEncoder.encode(flip)).replaceAll("\\s", "");
    }

    /**
     * @param data The data to encode.
     * @param key  The key to encode the data with.
     * @return The xor-encoded data.
     */
    public static byte[] xorBytes(byte[] data, byte[] key) {
        // The output has the data's length, and the key repeats as needed; the key must be
        // non-empty because its length is the modulus.
        byte[] flip = new byte[data.length];

        for (int i = 0; i < data.length; i++) {
            // Example: 5 data bytes with a 2-byte key use key bytes 0, 1, 0, 1, 0; xoring the
            // result again with the same key gives the data back.
            flip[i] = (byte) (data[i] ^ key[i % key.length]);
        }

        return flip;
    }

    /**
     * Creates the corresponding engine for this instance of {@link RenderEngineFactory}.
     *
     * @return The corresponding engine for this instance of {@link RenderEngineFactory}.
     */
    public AdContent createRenderer(Map<String, String> renderSchema, AdEventListener listener) throws AdException {
        // Only a non-empty completion URL header adds the rewarded URL; otherwise the map is
        // passed on unchanged.
        String callbackUrl = renderSchema.get("RESPONSE_HEADER_x-rewarded-video-completion-url");
        
        if (callbackUrl != null && !callbackUrl.isEmpty()) {
            String rewardName = renderSchema.get("RESPONSE_HEADER_x-rewarded-video-currency-name");
            String rewardAmount = renderSchema.get("RESPONSE_HEADER_x-rewarded-video-currency-amount");

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(callbackUrl);
            // customer_id is always left empty, and rcn and rca also stay empty when their headers
            // are missing.
            stringBuilder.append("&customer_id=");
            stringBuilder.append("&rcn=");
            
            if (rewardName != null) {
                try {
                    // URLEncoder turns spaces into '+', so a currency name of Gold Coins with
                    // amount 5 gives rcn=Gold+Coins&rca=5.
                    stringBuilder.append(URLEncoder.encode(rewardName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not reached in
                    // practice.
                    e.printStackTrace();
                }
            }
            
            stringBuilder.append("&rca=");
            
            if (rewardAmount != null) {
                try {
                    stringBuilder.append(URLEncoder.encode(rewardAmount, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            
            stringBuilder.append("&nv=");
            stringBuilder.append("4.8.0");
            stringBuilder.append("&v=");
            stringBuilder.append(1);
            
            // Writes into the caller's map, so the new key reaches the engine created below and is
            // still there for the caller afterwards.
            renderSchema.put("REWARDED_VIDEO_COMPLETION_URL", stringBuilder.toString());
        }

        AdContent ret;

        // Render types 2 and 6 both build an interstitial engine, and type 4 builds a RenderedAd
        // directly instead of asking the context; any value outside 1 to 6 throws.
        switch (renderType) {
            case 1:
                ret = context.createBannerEngine(context, renderSchema, listener);

                break;

            case 2:
                ret = context.createInterstitialEngine(context, renderSchema, listener);

                break;

            case 3:
                ret = context.createVideoEngine(context, renderSchema, listener);

                break;

            case 4:
                ret = new RenderedAd(context, renderSchema, listener);
                
                break;
                
            case 5:
                ret = context.createRewardedEngine(context, renderSchema, listener);
                
                break;
                
            case 6:
            	ret = context.createInterstitialEngine(context, renderSchema, listener);
            	
            	break;
            	
            default:
                throw new RuntimeException("render type not useable" + renderType);
        }
        
        return ret;
    }
}
