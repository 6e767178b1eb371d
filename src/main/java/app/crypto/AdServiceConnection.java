/*
 * Builds a key object whose key data is the output prefix that its parameters' variant calls for.
 * create checks idRequirement against the variant before building the object. WITH_ID_PREFIX needs
 * an id and yields five prefix bytes, NO_PREFIX must have no id and yields an empty array, and any
 * other variant is rejected with GeneralSecurityException. The accessors return the stored fields,
 * and the parameters object serves both as Parameters and as the output prefix.
 */
package app.crypto;

import app.keyset.Parameters;
import com.quaronia.eqnqt.np.NPStringFog;
import util.bytes.ImmutableBytes;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class AdServiceConnection extends ResponseReader {
    public final KeyParameters parameters;
    public final ImmutableBytes keyData;
    public final Integer idRequirement;

    /**
     * Stores the three values as given, without the variant checks that create performs.
     */
    public AdServiceConnection(KeyParameters parameters, ImmutableBytes keyData,
                               Integer idRequirement) {
        this.parameters = parameters;
        this.keyData = keyData;
        this.idRequirement = idRequirement;
    }

    public static AdServiceConnection create(KeyParameters parameters, Integer idRequirement)
            throws GeneralSecurityException {
        ImmutableBytes keyData;
        // Compares variants by reference against the EncoderHelper constants.
        if (parameters.variant == EncoderHelper.WITH_ID_PREFIX) {
            if (idRequirement == null) {
                throw new GeneralSecurityException(NPStringFog.decode(""));
            }
            // Prefix: marker byte 1 followed by the big-endian id.
            keyData =
                    ImmutableBytes.copyOf(
                            ByteBuffer.allocate(5).put((byte) 1).putInt(idRequirement).array());
        } else if (parameters.variant == EncoderHelper.NO_PREFIX) {
            if (idRequirement != null) {
                throw new GeneralSecurityException(NPStringFog.decode(""));
            }
            // With no prefix the key data is a zero-length array.
            keyData = ImmutableBytes.copyOf(new byte[0]);
        } else {
            // Any other variant fails, and the variant is appended to the decoded message text.
            throw new GeneralSecurityException(
                    NPStringFog.decode("") + parameters.variant);
        }
        return new AdServiceConnection(parameters, keyData, idRequirement);
    }

    @Override
    public Integer getIdRequirement() {
        return idRequirement;
    }

    @Override
    public Parameters getParameters() {
        return parameters;
    }

    @Override
    public ImmutableBytes getKeyData() {
        return keyData;
    }

    /**
     * Returns the parameters object itself, so KeyParameters must be usable as both Parameters and
     * AdIdInfo.
     */
    @Override
    public AdIdInfo getOutputPrefix() {
        return parameters;
    }
}
