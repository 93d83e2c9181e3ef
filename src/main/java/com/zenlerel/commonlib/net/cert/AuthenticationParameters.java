package com.zenlerel.commonlib.net.cert;

import java.io.File;

/**
 * What a mutual-TLS connection needs: the client certificate file with its password and the CA
 * certificate text.
 */
public class AuthenticationParameters {
    private File clientCertificate;
    private String clientCertificatePassword;
    private String caCertificate;

    public void setClientCertificate(File clientCertificate) {
        this.clientCertificate = clientCertificate;
    }

    public void setClientCertificatePassword(String clientCertificatePassword) {
        this.clientCertificatePassword = clientCertificatePassword;
    }

    public void setCaCertificate(String caCertificate) {
        this.caCertificate = caCertificate;
    }
}
