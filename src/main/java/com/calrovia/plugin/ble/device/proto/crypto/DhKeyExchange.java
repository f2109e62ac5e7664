package com.calrovia.plugin.ble.device.proto.crypto;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Diffie-Hellman key exchange.
 * The constructor generates an own DH key pair from the public parameters p and g.
 * The shared secret is then computed from the peer's public value.
 */
public class DhKeyExchange {

    private DHPublicKey publicKey;
    private DHPrivateKey privateKey;

    private BigInteger prime;
    private BigInteger base;
    private byte[] sharedSecret;
    /**
     * @param p prime
     * @param g base
     * @param size size of the private value in bits
     */
    public DhKeyExchange(BigInteger p, BigInteger g, int size) {
        // p and g are kept so the peer's public value can be rebuilt into a key in
        // computeSharedSecret.
        this.prime = p;
        this.base = g;

        // generate the own key pair
        Key[] keys = generateKeyPair(p, g, size);
        assert(keys != null);
        // Index 0 is the private key and index 1 the public one, the order generateKeyPair returns
        // them in.
        privateKey = (DHPrivateKey) keys[0];
        publicKey = (DHPublicKey) keys[1];
    }

    /**
     * size is the private value length in bits, passed on to DHParameterSpec. Returns null when DH
     * is unavailable or the parameters are rejected.
     */
    private static Key[] generateKeyPair(BigInteger p, BigInteger g, int size) {
        try {
            KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("DH");
            DHParameterSpec paramSpec = new DHParameterSpec(p, g, size);
            keyGenerator.initialize(paramSpec);
            KeyPair keyPair = keyGenerator.generateKeyPair();

            return new Key[] { keyPair.getPrivate(), keyPair.getPublic() };
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | ClassCastException e) {
            e.printStackTrace();
        }

        return null;
    }

    public BigInteger getPrime() {
        return prime;
    }

    /**
     * The peer's value is paired with this object's p and g, so both sides must use the same ones.
     * On failure the previous shared secret stays in place, or null if none was computed.
     */
    public void computeSharedSecret(BigInteger peerPublicKey) {
        try {
            // rebuild the peer's public key from its public value
            DHPublicKeySpec peerKeySpec = new DHPublicKeySpec(peerPublicKey, prime, base);
            KeyFactory keyFactory = KeyFactory.getInstance("DH");
            PublicKey partnerKey = keyFactory.generatePublic(peerKeySpec);

            // generate the shared secret based on the peer's public key
            KeyAgreement ka = KeyAgreement.getInstance("DH");
            ka.init(this.privateKey);
            // true marks the last phase. Two-party DH needs only one.
            ka.doPhase(partnerKey, true);
            sharedSecret = ka.generateSecret();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public BigInteger getBase() {
        return base;
    }

    public DHPublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Null until computeSharedSecret succeeds.
     */
    public byte[] getSharedSecret() {
        return sharedSecret;
    }
}
