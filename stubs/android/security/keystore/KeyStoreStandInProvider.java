// Stand-in for the device's keystore (README: Stand-ins): the "AndroidKeyStore" JCA provider belongs to the device,
// and the Robolectric host has none. The test host installs this one (src/test: AndroidKeyStoreHost); the program
// never does.
package android.security.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * A provider named "AndroidKeyStore" with the two services that the program asks it for: a key store of secret
 * keys by alias, and an AES key generator that creates its key in that store under the alias of its
 * {@link KeyGenParameterSpec}. Keys are held in memory, one set a provider.
 */
public final class KeyStoreStandInProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    private final Map<String, SecretKey> mKeys = new ConcurrentHashMap<>();

    public KeyStoreStandInProvider() {
        super(NAME, "1.0", "Secret keys in memory, in place of the device's keystore");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(final Object constructorParameter) {
                return new Store(mKeys);
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(final Object constructorParameter) {
                return new Generator(mKeys);
            }
        });
    }

    /**
     * Puts a new, empty keystore in place of any earlier one, as a new device holds no keys.
     */
    public static void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new KeyStoreStandInProvider());
    }

    /** The key store: secret key entries by alias; it holds no certificates. */
    static final class Store extends KeyStoreSpi {
        private final Map<String, SecretKey> mKeys;

        Store(final Map<String, SecretKey> keys) {
            mKeys = keys;
        }

        @Override
        public Key engineGetKey(final String alias, final char[] password) {
            return mKeys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(final String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(final String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(final String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(final String alias, final Key key, final char[] password, final Certificate[] chain) {
            mKeys.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain) {
            throw new UnsupportedOperationException("Only secret keys are kept");
        }

        @Override
        public void engineSetCertificateEntry(final String alias, final Certificate cert) {
            throw new UnsupportedOperationException("Only secret keys are kept");
        }

        @Override
        public void engineDeleteEntry(final String alias) {
            mKeys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(mKeys.keySet());
        }

        @Override
        public boolean engineContainsAlias(final String alias) {
            return mKeys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return mKeys.size();
        }

        @Override
        public boolean engineIsKeyEntry(final String alias) {
            return mKeys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(final String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(final Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(final OutputStream stream, final char[] password) {
            throw new UnsupportedOperationException("The keystore is not written out");
        }

        @Override
        public void engineLoad(final InputStream stream, final char[] password) {
            // The keys are in memory already.
        }
    }

    /** The AES key generator: the new key goes into the store under the spec's alias. */
    static final class Generator extends KeyGeneratorSpi {
        private final Map<String, SecretKey> mKeys;
        private KeyGenParameterSpec mSpec;
        private SecureRandom mRandom;

        Generator(final Map<String, SecretKey> keys) {
            mKeys = keys;
        }

        @Override
        protected void engineInit(final SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec names the key's alias");
        }

        @Override
        protected void engineInit(final AlgorithmParameterSpec params, final SecureRandom random) {
            mSpec = (KeyGenParameterSpec) params;
            mRandom = random != null ? random : new SecureRandom();
        }

        @Override
        protected void engineInit(final int keysize, final SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec names the key's alias");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            final int bits = mSpec.getKeySize() > 0 ? mSpec.getKeySize() : 128;
            final byte[] material = new byte[bits / 8];
            mRandom.nextBytes(material);
            final SecretKey key = new SecretKeySpec(material, "AES");
            mKeys.put(mSpec.getKeystoreAlias(), key);
            return key;
        }
    }
}
